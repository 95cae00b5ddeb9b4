package com.sd.huoli20250208ent.beans;

/**
 * Holds thirteen String fields with matching getters and setters, and is the type of the params
 * member of YouListBean. No member builds a request from these fields, checks that they agree with
 * one another, or clears them. Whoever uses the bean decides which fields matter and must replace
 * or reset them between uses. Fields never set stay null.
 */
public class YouPageParamsBean {
    private String itct;
    private String page_cl;
    private String channel_id;
    private String id;
    /**
     * continuation is stored and returned as given; nothing here advances or validates it.
     */
    private String continuation;
    /**
     * checksum and variants_checksum are separate fields, and no code here computes or verifies
     * either one.
     */
    private String checksum;
    private String video_id;
    private String variants_checksum;
    private String sp;
    /**
     * The three token-named fields, xsrf_token, id_token and token, are independent, so setting
     * one leaves the others unchanged.
     */
    private String xsrf_token;
    private String words;
    private String id_token;
    private String token;

    public String getItct() {
        return itct;
    }

    public void setItct(String itct) {
        this.itct = itct;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public String getPage_cl() {
        return page_cl;
    }

    public void setPage_cl(String page_cl) {
        this.page_cl = page_cl;
    }

    public String getVariants_checksum() {
        return variants_checksum;
    }

    public void setVariants_checksum(String variants_checksum) {
        this.variants_checksum = variants_checksum;
    }

    public String getXsrf_token() {
        return xsrf_token;
    }

    public void setXsrf_token(String xsrf_token) {
        this.xsrf_token = xsrf_token;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getContinuation() {
        return continuation;
    }

    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
