/*
 * Holds one voice chat message for RecorderAdapter, which reads its SoundType, RecordingLength and
 * IsSee. The constructor fills two parallel sets of fields from the same inputs: time goes into
 * both time and RecordingLength, and the path goes into both filePathString and FilePath.
 */
package ykbs.actioners.com.ykbs.app.fun.security.chat;

import java.io.Serializable;

public class Recorder implements Serializable {

    public int PRID;
    public String FilePath;
    public String SoundName;
    public String Time;
    public float RecordingLength;
    public String Diagnose;
    public int IsShow;// 1显示 2不显示
    public int IsSee;// 1 未阅读 2已读
    public int UserId;
    public int SoundType;
    public int ID;
    public int UploadState;// 1成功 2 失败
    public String UrlFilePath;
    public int FromNet = 0;
    public int Position = 1;
    public float time;
    public String filePathString;
    public boolean isSend;

    /**
     * isSend picks the SoundType. IsSee is stored as given, where 1 makes the adapter show the
     * unread indicator.
     */
    public Recorder(float time, String filePathString, boolean isSend, int IsSee) {
        super();
        this.time = time;
        this.filePathString = filePathString;
        this.isSend = isSend;
        this.RecordingLength = time;
        // Type 1 is a sent message and 2 a received one. The adapter draws type 1 on the right and
        // any other value on the left.
        this.SoundType = isSend ? 1 : 2;
        this.FilePath = filePathString;
        this.IsSee = IsSee;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public float getRecordingLength() {
        return RecordingLength;
    }

    /**
     * This takes an int, so fractional seconds can't be set here, and only RecordingLength changes
     * while time keeps its old value.
     */
    public void setRecordingLength(int recordingLength) {
        RecordingLength = recordingLength;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int IsShow) {
        this.IsShow = IsShow;
    }

    public int getSoundType() {
        return SoundType;
    }

    public void setSoundType(int SoundType) {
        this.SoundType = SoundType;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public float getTime() {
        return time;
    }

    /**
     * This changes only time. The adapter sizes and labels bubbles from RecordingLength, which
     * stays as it was.
     */
    public void setTime(float time) {
        this.time = time;
    }

    public String getFilePathString() {
        return filePathString;
    }

    public void setFilePathString(String filePathString) {
        this.filePathString = filePathString;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

}
