-- Demo data for the README's example and the tests. Orgs 1 and 2 have finished payables
-- initialization, org 3 has not. Org 1's suppliers, in currency 1:
-- 100 opens December at 500 (800 without prepaid) and closes at 800; 200 opens at 400 and has
-- no business; 300 opens at 250 and closes at 0; 400 has neither; 500 has only December business.
DELETE FROM ap_journal;
DELETE FROM ap_init;
DELETE FROM bos_org;
INSERT INTO bos_org VALUES (1, 'O1', 'Head office'), (2, 'O2', 'Branch'), (3, 'O3', 'New branch');
INSERT INTO ap_init VALUES (1, TRUE), (2, TRUE), (3, FALSE);
INSERT INTO ap_journal (id, org, bizdate, asstacttype, asstact, currency, department, sourcebilltype, sourcebillid,
    billno, biztype, payableamt, localpayableamt, estimatedamt, localestimatedamt, prepaidamt, localprepaidamt) VALUES
(1, 1, '2026-11-05', 'bd_supplier', 100, 1, 10, 'ap_finapbill', 11, 'AP-001', 'apbill', 1000, 1000, 0, 0, 0, 0),
(2, 1, '2026-11-10', 'bd_supplier', 100, 1, 10, 'cas_paybill', 12, 'PAY-001', 'pay', 0, 0, 0, 0, 300, 300),
(3, 1, '2026-11-20', 'bd_supplier', 100, 1, 10, 'ap_settlerecord', 13, 'ST-001', 'apsettle', -200, -200, 0, 0, 0, 0),
(4, 1, '2026-12-03', 'bd_supplier', 100, 1, 10, 'ap_finapbill', 14, 'AP-002', 'apbill', 500, 500, 0, 0, 0, 0),
(5, 1, '2026-12-04', 'bd_supplier', 100, 1, 10, 'ap_busbill', 15, 'BUS-001', 'busbill', 0, 0, 50, 50, 0, 0),
(6, 1, '2026-12-08', 'bd_supplier', 100, 1, 10, 'ap_settlerecord', 16, 'ST-002', 'appaysettle', -100, -100, 0, 0, -100, -100),
(7, 1, '2026-12-10', 'bd_supplier', 100, 1, 10, 'cas_paybill', 17, 'PAY-002', 'pay', 0, 0, 0, 0, 200, 200),
(8, 1, '2026-11-15', 'bd_supplier', 200, 1, 20, 'ap_finapbill', 18, 'AP-003', 'apbill', 400, 400, 0, 0, 0, 0),
(9, 1, '2026-11-25', 'bd_supplier', 300, 1, 20, 'ap_finapbill', 19, 'AP-004', 'apbill', 250, 250, 0, 0, 0, 0),
(10, 1, '2026-12-06', 'bd_supplier', 300, 1, 20, 'ap_settlerecord', 20, 'ST-003', 'apsettle', -250, -250, 0, 0, 0, 0),
(11, 1, '2026-11-01', 'bd_supplier', 400, 1, 20, 'ap_finapbill', 21, 'AP-005', 'apbill', 100, 100, 0, 0, 0, 0),
(12, 1, '2026-11-02', 'bd_supplier', 400, 1, 20, 'ap_settlerecord', 22, 'ST-004', 'apsettle', -100, -100, 0, 0, 0, 0),
(13, 1, '2026-12-07', 'bd_supplier', 500, 1, 20, 'ap_finapbill', 24, 'AP-007', 'apbill', 60, 60, 0, 0, 0, 0),
(14, 2, '2026-12-02', 'bd_supplier', 100, 1, 10, 'ap_finapbill', 23, 'AP-006', 'apbill', 999, 999, 0, 0, 0, 0);

-- Rows of the invoice report, which has no data plug-in here.
DROP TABLE IF EXISTS ap_invoice_rows;
CREATE TABLE ap_invoice_rows (sumlevel INT, asstacttype VARCHAR(50), billno VARCHAR(50), finbillid BIGINT,
    invoicebillno VARCHAR(50), invid BIGINT, voucherno VARCHAR(50), voucherid BIGINT, amount DECIMAL(23, 2));
INSERT INTO ap_invoice_rows VALUES (0, 'bd_supplier', 'AP-001', 11, 'INV-001', 31, 'V-001', 41, 1000),
(2, 'bd_supplier', NULL, NULL, NULL, NULL, NULL, NULL, 1000);
