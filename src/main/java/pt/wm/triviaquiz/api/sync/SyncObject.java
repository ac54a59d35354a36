/*
 * Pairs a numeric result code with the account data; errorCode is boxed and is null when missing,
 * which is why API.recoverPassword checks it for null before comparing.
 */
package pt.wm.triviaquiz.api.sync;

/**
 * Answer of login, sign-up, sync, user fetch and recovery. The field names are the JSON keys; the
 * server always sends errorCode, with API.ERROR_CODE.SUCCESS's value on success.
 */
public class SyncObject {
    private Integer errorCode;
    private SyncData data;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public SyncData getData() {
        return data;
    }

    public void setData(SyncData data) {
        this.data = data;
    }
}
