/*
 * Holds one audio record as public serializable fields, close to SoundFile but with an int ID
 * instead of FileId, plus FromNet, which starts at 0.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class SoundList implements Serializable {
    public int ID;
    public String SoundName;
    /**
     * This is whole seconds here, while SoundFile and Recorder keep the length as a float.
     */
    public int RecordingLength;// 音频时常，单位为秒
    public int SoundType;
    public String FilePath;// 服务路径
    public String Time;
    public int UserId;
    public int IsShow;
    public int PRID;
    public String UrlFilePath;
    public String Diagnose;
    public int IsSee;
    public int UploadState;// 0上传中1成功2失败
    public int FromNet = 0;
    public int Position = 1;

}
