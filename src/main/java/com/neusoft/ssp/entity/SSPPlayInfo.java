package com.neusoft.ssp.entity;

/** The playing state that the QQ-music API shows the car; nothing in the tree fills it. */
public class SSPPlayInfo {
}
