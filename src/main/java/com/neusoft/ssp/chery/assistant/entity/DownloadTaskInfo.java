package com.neusoft.ssp.chery.assistant.entity;

/** The state of one download task. */
public class DownloadTaskInfo {
}
