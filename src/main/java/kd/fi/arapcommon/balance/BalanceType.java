/*
 * Lists the journal source bill types of each payables bill scope and whether prepaid movements
 * count. BalanceQuerier filters journal rows by the list and adds its prepaid subtractions only
 * when the flag is set.
 */
package kd.fi.arapcommon.balance;

import java.util.Arrays;
import java.util.List;

/**
 * The journal sources of each bill scope, with or without prepaid bills.
 */
public enum BalanceType {
    AP_FIN(false, "ap_finapbill", "ap_settlerecord", "ar_settlerecord"),
    /**
     * Each prepaid variant is its base scope plus cas_paybill and ap_paidbill.
     */
    AP_FIN_PREPAID(true, "ap_finapbill", "ap_settlerecord", "ar_settlerecord", "cas_paybill", "ap_paidbill"),
    AP_BUS(false, "ap_busbill"),
    AP_BUS_PREPAID(true, "ap_busbill", "cas_paybill", "ap_paidbill"),
    AP_FIN_BUS(false, "ap_finapbill", "ap_settlerecord", "ar_settlerecord", "ap_busbill"),
    AP_FIN_BUS_PREPAID(true, "ap_finapbill", "ap_settlerecord", "ar_settlerecord", "ap_busbill", "cas_paybill",
        "ap_paidbill");

    private final boolean prepaid;
    private final List<String> sourceBillTypes;

    BalanceType(boolean prepaid, String... sourceBillTypes) {
        this.prepaid = prepaid;
        // Arrays.asList gives a fixed-size list, so adding to getSourceBillTypes' result throws
        // UnsupportedOperationException.
        this.sourceBillTypes = Arrays.asList(sourceBillTypes);
    }

    public boolean isPrepaid() {
        return prepaid;
    }

    public List<String> getSourceBillTypes() {
        return sourceBillTypes;
    }
}
