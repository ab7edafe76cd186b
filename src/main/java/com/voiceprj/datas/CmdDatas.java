package com.voiceprj.datas;

/**
 * A spoken command: its type (1 search name, 2 app or category, 4 player operation) and its
 * arguments.
 */
public class CmdDatas {
    public int type;
    public String[] args;
}
