/*
 * Adds a status code to BaseBean; it starts at -1, so an unset code never equals CODE_SUCCESS,
 * which is 0.
 */
package com.talrevel.pzhdoctor.model;

public class NetBaseBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public static int CODE_SUCCESS = 0;
    private int code = -1;


    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
