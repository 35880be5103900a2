/*
 * Holds one record as a flat set of String fields plus an int id and three floats, all reached
 * through getters and setters that store and return values as given, with no parsing or checks.
 * Three fields each have two accessor pairs spelt differently, and both pairs of a field share its
 * storage. equals and hashCode are not overridden, so two instances with matching fields still
 * compare unequal in collections.
 */
package com.norvomex.model;

public class FundModel {
    /**
     * A new instance holds 0 here and null in every String field, so an unset id cannot be told
     * apart from a stored 0.
     */
    private int id;
    /**
     * These fields and thisYear are Strings, so ordering them as text puts "10.5" before "9.2";
     * parse them before any numeric comparison.
     */
    private String d1;
    private String d7;
    private String m1;
    private String m3;
    private String m6;
    private String y1;
    private String y2;
    private String y3;
    private String y5;
    /**
     * thisYear, the return so far this year, is a field of its own, not another name for y1.
     */
    private String thisYear;

    /**
     * No constructor is declared and no field is final, so a record starts empty from the default
     * constructor and is filled one setter at a time.
     */
    private String code;
    private String name;
    private String company;
    private String wedsite;
    private String sale_bank;
    private String score;
    /**
     * last_date, create_date and if_update_date hold Strings, not date types, so their format is
     * whatever each caller supplied.
     */
    private String last_date;
    private String valueclass;
    private String fund_value;
    private String current_value;
    private String if_my_value;
    private String if_add_value;
    private String if_rate_value;
    private String if_update_date;
    /**
     * all_value, startpoint and addpoint are floats with about seven significant digits:
     * 123456.78f is stored as 123456.78125, so sums built from them drift in the last places.
     */
    private float all_value;
    private float startpoint;
    private float addpoint;
    private String create_date;
    private String sale_status;
    private String buy_status;
    

    /**
     * getFundValue/setFundValue and getFund_value/setFund_value read and write the same fund_value
     * field, so a value set through one pair is returned by the other.
     */
    public String getFundValue() {
        return fund_value;
    }

    public void setFundValue(String fundValue) {
        this.fund_value = fundValue;
    }

    /**
     * Shares current_value with getCurrent_value and setCurrent_value below.
     */
    public String getCurrentValue() {
        return current_value;
    }

    public void setCurrentValue(String currentValue) {
        this.current_value = currentValue;
    }

    /**
     * Shares valueclass with getValueclass and setValueclass, whose spelling differs only in the
     * case of one letter.
     */
    public String getValueClass() {
        return valueclass;
    }

    public void setValueClass(String valueClass) {
        this.valueclass = valueClass;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getAll_value() {
        return all_value;
    }

    public void setAll_value(float all_value) {
        this.all_value = all_value;
    }

    public float getStartpoint() {
        return startpoint;
    }

    public void setStartpoint(float startpoint) {
        this.startpoint = startpoint;
    }

    public float getAddpoint() {
        return addpoint;
    }

    public void setAddpoint(float addpoint) {
        this.addpoint = addpoint;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getY5() {
        return y5;
    }

    public void setY5(String y5) {
        this.y5 = y5;
    }

    public String getThisYear() {
        return thisYear;
    }

    public void setThisYear(String thisYear) {
        this.thisYear = thisYear;
    }



    /**
     * sale_status and buy_status accept any String, null included; no set of allowed values is
     * enforced here.
     */
    public String getSale_status() {
        return sale_status;
    }

    public void setSale_status(String sale_status) {
        this.sale_status = sale_status;
    }

    public String getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(String buy_status) {
        this.buy_status = buy_status;
    }



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWedsite() {
        return wedsite;
    }

    public void setWedsite(String wedsite) {
        this.wedsite = wedsite;
    }

    public String getSale_bank() {
        return sale_bank;
    }

    public void setSale_bank(String sale_bank) {
        this.sale_bank = sale_bank;
    }

    public String getD1() {
        return d1;
    }

    public void setD1(String d1) {
        this.d1 = d1;
    }

    public String getD7() {
        return d7;
    }

    public void setD7(String d7) {
        this.d7 = d7;
    }

    public String getM1() {
        return m1;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }

    public String getM3() {
        return m3;
    }

    public void setM3(String m3) {
        this.m3 = m3;
    }

    public String getM6() {
        return m6;
    }

    public void setM6(String m6) {
        this.m6 = m6;
    }

    public String getY1() {
        return y1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public String getY2() {
        return y2;
    }

    public void setY2(String y2) {
        this.y2 = y2;
    }

    public String getY3() {
        return y3;
    }

    public void setY3(String y3) {
        this.y3 = y3;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public String getValueclass() {
        return valueclass;
    }

    public void setValueclass(String valueclass) {
        this.valueclass = valueclass;
    }

    public String getFund_value() {
        return fund_value;
    }

    public void setFund_value(String fund_value) {
        this.fund_value = fund_value;
    }

    public String getCurrent_value() {
        return current_value;
    }

    public void setCurrent_value(String current_value) {
        this.current_value = current_value;
    }

    /**
     * The if_ fields are set one at a time, and nothing here keeps them consistent with one
     * another.
     */
    public String getIf_my_value() {
        return if_my_value;
    }

    public void setIf_my_value(String if_my_value) {
        this.if_my_value = if_my_value;
    }

    public String getIf_add_value() {
        return if_add_value;
    }

    public void setIf_add_value(String if_add_value) {
        this.if_add_value = if_add_value;
    }

    public String getIf_rate_value() {
        return if_rate_value;
    }

    public void setIf_rate_value(String if_rate_value) {
        this.if_rate_value = if_rate_value;
    }

    public String getIf_update_date() {
        return if_update_date;
    }

    public void setIf_update_date(String if_update_date) {
        this.if_update_date = if_update_date;
    }
}
