/*
 * Pairs a site name with its dynamicdns string; both are read-only and filled by reflection-based
 * parsing.
 */
package com.talrevel.pzhdoctor.model;

/**
 * 站点及其动态域名
 */
public class SiteModel extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String sitename;
    private String dynamicdns;

    public String getSitename() {
        return sitename;
    }

    public String getDynamicdns() {
        return dynamicdns;
    }
}
