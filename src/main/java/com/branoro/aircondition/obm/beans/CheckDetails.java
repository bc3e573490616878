/*
 * Holds one check result: when it ran, how many items were checked and how many were fine. It also
 * holds counts at three fault levels and a text description with an integer action code. It
 * extends BaseMessage and adds only plain getters and setters.
 */
package com.branoro.aircondition.obm.beans;

import com.branoro.bean.BaseMessage;

public class CheckDetails extends BaseMessage {


    // 检查时间
    private String lastCheckTime;
    // 检查项目
    private int checkNum;
    // 没问题
    private int normNum;
    // 严重故障
    private int seriousFault;
    // 一般故障
    private int generalFailure;
    // 轻微故障
    private int minorFault;

    // 描述
    private String proposeDes;
    // 建议
    private int proposeAction;

    public CheckDetails() {
        super();
    }

    /**
     * Lists every field except lastCheckTime.
     */
    @Override
    public String toString() {
        return "CheckDetails [checkNum=" + checkNum + ", normNum=" + normNum
                + ", seriousFault=" + seriousFault + ", generalFailure="
                + generalFailure + ", minorFault=" + minorFault
                + ", proposeDes=" + proposeDes + ", proposeAction="
                + proposeAction + "]";
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getNormNum() {
        return normNum;
    }

    public void setNormNum(int normNum) {
        this.normNum = normNum;
    }

    public int getSeriousFault() {
        return seriousFault;
    }

    public void setSeriousFault(int seriousFault) {
        this.seriousFault = seriousFault;
    }

    public int getGeneralFailure() {
        return generalFailure;
    }

    public void setGeneralFailure(int generalFailure) {
        this.generalFailure = generalFailure;
    }

    public int getMinorFault() {
        return minorFault;
    }

    public void setMinorFault(int minorFault) {
        this.minorFault = minorFault;
    }

    public String getProposeDes() {
        return proposeDes;
    }

    public void setProposeDes(String proposeDes) {
        this.proposeDes = proposeDes;
    }

    public int getProposeAction() {
        return proposeAction;
    }

    public void setProposeAction(int proposeAction) {
        this.proposeAction = proposeAction;
    }

}
