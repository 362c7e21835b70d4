/*
 * Carries one org row keyed by ORG_NO, with its name and the P_ORG_NO, P_ORG_NOS and P_ORG_NAMES
 * columns; fastjson reads and writes each field under the upper-case column name in its JSONField
 * annotation, and the key accessors tell the base class which column identifies a row.
 */
package com.evtevia.ami.electricquantity.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @description 供电局表
 */
public class AOrg extends BaseTableModelEx<AOrg> {
    @JSONField(name = "ORG_NO")
    private String orgNo;
    @JSONField(name = "ORG_NAME")
    private String orgName;
    /**
     * Typed Long while ORG_NO is a String, so a P_ORG_NO value must parse as a whole number when
     * fastjson fills this field.
     */
    @JSONField(name = "P_ORG_NO")
    private Long pOrgNo;
    @JSONField(name = "P_ORG_NOS")
    private String pOrgNos;
    @JSONField(name = "P_ORG_NAMES")
    private String pOrgNames;

    @Override
    public String[] pkJsonFieldNames() {
        return new String[] { "ORG_NO" };
    }

    @Override
    public Object[] pkJsonFieldValues() {
        return new Object[] { orgNo };
    }

    @Override
    public void update(AOrg newObject) {

    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getpOrgNo() {
        return pOrgNo;
    }

    public void setpOrgNo(Long pOrgNo) {
        this.pOrgNo = pOrgNo;
    }

    public String getpOrgNos() {
        return pOrgNos;
    }

    public void setpOrgNos(String pOrgNos) {
        this.pOrgNos = pOrgNos;
    }

    public String getpOrgNames() {
        return pOrgNames;
    }

    public void setpOrgNames(String pOrgNames) {
        this.pOrgNames = pOrgNames;
    }
}
