-- The payables tables that the reports read.
CREATE TABLE ap_journal (
    id BIGINT PRIMARY KEY,
    org BIGINT NOT NULL,
    bizdate TIMESTAMP NOT NULL,
    asstacttype VARCHAR(50),
    asstact BIGINT,
    currency BIGINT,
    department BIGINT,
    sourcebilltype VARCHAR(50),
    sourcebillid BIGINT,
    billno VARCHAR(50),
    biztype VARCHAR(50),
    payableamt DECIMAL(23, 2) DEFAULT 0 NOT NULL,
    localpayableamt DECIMAL(23, 2) DEFAULT 0 NOT NULL,
    estimatedamt DECIMAL(23, 2) DEFAULT 0 NOT NULL,
    localestimatedamt DECIMAL(23, 2) DEFAULT 0 NOT NULL,
    prepaidamt DECIMAL(23, 2) DEFAULT 0 NOT NULL,
    localprepaidamt DECIMAL(23, 2) DEFAULT 0 NOT NULL
);

CREATE TABLE ap_init (
    org BIGINT PRIMARY KEY,
    isfinishinit BOOLEAN DEFAULT FALSE NOT NULL
);
