/*
 * Holds one audio clip's metadata as public fields. New objects start with SoundType 1,
 * UploadState 0 (still uploading) and Position 1.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

public class SoundFile {

    public int FileId;
    public int PRID;
    public String SoundName;
    public float RecordingLength;// 音频时常，单位为秒
    public int SoundType = 1;
    public String Filepath;// 本地路径
    public String UrlFilePath;// 服务路径
    public int UserId;
    public String Diagnose;// 诊断
    public int UploadState = 0;// 0正在上传中,1上传成功,2上传失败
    public int IsShow;// 1 显示 2不显示
    public int IsSee;
    public int Position = 1;
    public String Time;

}
