/*
 * Holds five String values behind plain getters and setters with no checks, so null or malformed
 * text passes through unchanged.
 */
package com.norvomex.model;

public class FundTransModel {
    /**
     * The fields are package-private, so classes in com.norvomex.model can bypass the setters;
     * ift_value and ift_earn are text and need parsing before arithmetic.
     */
    String ift_id;
    String ift_fund_id;
    String ift_date;
    String ift_value;
    String ift_earn;

    public String getIft_id() {
        return ift_id;
    }

    public void setIft_id(String ift_id) {
        this.ift_id = ift_id;
    }

    public String getIft_fund_id() {
        return ift_fund_id;
    }

    public void setIft_fund_id(String ift_fund_id) {
        this.ift_fund_id = ift_fund_id;
    }

    public String getIft_date() {
        return ift_date;
    }

    public void setIft_date(String ift_date) {
        this.ift_date = ift_date;
    }

    public String getIft_value() {
        return ift_value;
    }

    public void setIft_value(String ift_value) {
        this.ift_value = ift_value;
    }

    public String getIft_earn() {
        return ift_earn;
    }

    public void setIft_earn(String ift_earn) {
        this.ift_earn = ift_earn;
    }
}
