/*
 * Stands in for the customer-service chat SDK's message (com.miraro.chatbot.model.ChatMsg): the fields
 * ABLogoutCommentTypeUtil reads.
 */
package com.miraro.chatbot.model;

public class ChatMsg {
    private int commentStatus; // 1 FAQ shown, 2 liked, 3 disliked
    private int url2Flag;      // 1: carries a contact form link
    private int actionFlag;    // 1: carries an action
    private String tagName;

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getUrl2Flag() {
        return url2Flag;
    }

    public void setUrl2Flag(int url2Flag) {
        this.url2Flag = url2Flag;
    }

    public int getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(int actionFlag) {
        this.actionFlag = actionFlag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
