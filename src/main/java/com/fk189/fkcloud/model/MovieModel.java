/*
 * Adds a file content string, a mute flag and a volume level to FkObjectModel, and the constructor
 * sets their defaults after super() runs.
 */
package com.fk189.fkcloud.model;

/**
 * 该条目对应于视频对象表
 */
public class MovieModel extends FkObjectModel {
    private static final long serialVersionUID = 8294716060971003868L;

    private String fileContent ;            //文件内容
    private boolean mute ;                  //静音标志
    private int volume ;                    //音量大小

    /**
     **        构造并初始化适合该条目的属性值
     ***/
    public MovieModel(){
        super();

        fileContent = "" ;
        mute = false ;
        // Volume starts at 100 and mute at false. setVolume stores any int without clamping, and
        // mute and volume are independent fields.
        volume = 100 ;
    }

    public String getFileContent() {
        return fileContent;
    }

    public boolean getMute() {
        return mute;
    }

    public int getVolume() {
        return volume;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
