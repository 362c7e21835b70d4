/*
 * Plain enum of nineteen constants without fields or a lookup; text converts only through
 * exact-name valueOf.
 */
package com.evtevia.ami.common.bean;

public enum OracleUser {
    OCEANARCH,
    OCEANCOLL,
    OCEANSTAT,
    SGMIS,
    SEA,
    SEATEST,
    SEASEARCH,
    BDAM,
    OMID,
    OMIDBD,
    MID,
    EOMSEARCH,
    SGAMI_STAT,
    SGAMI_ARCH,
    SGAMI_DBA,
    SGAMI_COLL,
    SGAMI_SUPPORT,
    SGAMI_PEDESTAL,
    SGAMI_V;

}
