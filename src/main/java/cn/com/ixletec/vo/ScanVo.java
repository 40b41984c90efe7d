/*
 * Carries one scan record as a serializable value object: its id, description, time window,
 * status, scan tallies and the two QR-code image addresses. Each field is exposed through a plain
 * getter and setter, and nothing in the class computes or cross-checks one field from another.
 */
package cn.com.ixletec.vo;

import java.io.Serializable;

public class ScanVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int scanId;
    private String scanDesc;
    /**
     * Times are kept as strings as received; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startTime;
    private String endTime;
    private String scanTimeStr; //有效时间
    private int scanStatus; //状态
    /**
     * The tallies are primitive ints, so an unset tally reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int scanSum; //在线扫描人次
    private int succScan; //成功人次
    /**
     * The rate is a preformatted string, not computed from succScan and scanSum, so it can
     * disagree with them.
     */
    private String scanRate; //扫描率

    private String codePreViewUrl; //二维码预览地址
    private String codeDownLoadUrl; //二维码下载地址

    /**
     * noScan has its own accessors and is never derived from the other tallies.
     */
    private int noScan;

    public int getNoScan() {
        return noScan;
    }

    public void setNoScan(int noScan) {
        this.noScan = noScan;
    }

    public String getCodePreViewUrl() {
        return codePreViewUrl;
    }

    public void setCodePreViewUrl(String codePreViewUrl) {
        this.codePreViewUrl = codePreViewUrl;
    }

    public String getCodeDownLoadUrl() {
        return codeDownLoadUrl;
    }

    public void setCodeDownLoadUrl(String codeDownLoadUrl) {
        this.codeDownLoadUrl = codeDownLoadUrl;
    }

    public int getScanId() {
        return scanId;
    }

    public void setScanId(int scanId) {
        this.scanId = scanId;
    }

    public String getScanDesc() {
        return scanDesc;
    }

    public void setScanDesc(String scanDesc) {
        this.scanDesc = scanDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getScanTimeStr() {
        return scanTimeStr;
    }

    public void setScanTimeStr(String scanTimeStr) {
        this.scanTimeStr = scanTimeStr;
    }

    public int getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public int getScanSum() {
        return scanSum;
    }

    public void setScanSum(int scanSum) {
        this.scanSum = scanSum;
    }

    public int getSuccScan() {
        return succScan;
    }

    public void setSuccScan(int succScan) {
        this.succScan = succScan;
    }

    public String getScanRate() {
        return scanRate;
    }

    public void setScanRate(String scanRate) {
        this.scanRate = scanRate;
    }
}
