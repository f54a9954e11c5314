/*
 * Resolves a balance dimension name to the ap_journal field that holds it and rejects every other
 * name; each getMapper call builds its own map.
 */
package kd.fi.arapcommon.balance;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;

/**
 * Maps a balance dimension to the journal field that holds it.
 */
public class BalJouMapper {

    private final Map<String, String> journalFields = new HashMap<>(8);

    private BalJouMapper() {
        // All five supported dimensions map to a journal field of the same name.
        for (String field : new String[] {"org", "asstacttype", "asstact", "currency", "department"}) {
            journalFields.put(field, field);
        }
    }

    public static BalJouMapper getMapper(boolean isAp) {
        return new BalJouMapper();
    }

    public String getJournalField(String balanceField) {
        String journalField = journalFields.get(balanceField);
        // Any other name, null included, throws; e.g. "supplier" gives "Unsupported Balance
        // Dimension : supplier".
        if (journalField == null) {
            throw new KDBizException("Unsupported Balance Dimension : " + balanceField);
        }
        return journalField;
    }
}
