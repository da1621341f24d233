/*
 * Generic reply of an interface call: a result code, a message, a list of items of type T and a
 * total count; list stays null when never filled.
 */
package com.jalvarix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回结果
 */
public class ResultVo<T> implements Serializable {

    private int result;
    private String msg;
    private List<T> list;
    private int total;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
