package com.brataren.pubbenefit.mine.vo;

/**
 * One report reason and whether it is the chosen one.
 */
public class ReportBean {

    private String report;
    private boolean click;

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
