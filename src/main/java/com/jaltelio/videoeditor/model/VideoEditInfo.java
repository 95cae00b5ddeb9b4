package com.jaltelio.videoeditor.model;

/**
 * One cell of the editor's thumbnail strips: the frame image the adapters load.
 */
public class VideoEditInfo {
    public String path;
}
