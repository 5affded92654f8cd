/*
 * Holds a response made of an integer error code, an error message and a nested data object with
 * four string fields. errCode defaults to 0, while errMsg and data stay null until their setters
 * run.
 */
package com.galreren.bean;

public class MinePageUserInfoBean {
    private int errCode;
    private String errMsg;
    private MinePageUserInfoData data;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public MinePageUserInfoData getData() {
        return data;
    }

    public void setData(MinePageUserInfoData data) {
        this.data = data;
    }

    /**
     * This is an inner (non-static) class, so creating it with new needs an enclosing
     * MinePageUserInfoBean instance.
     */
    public class MinePageUserInfoData {
        /**
         * The amount and the three counts below are kept as text, so any arithmetic on them needs
         * the caller to parse them first.
         */
        private String amount;
        private String waitpayordernum;
        private String waitsendordernum;
        private String waitreceiveordernum;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getWaitpayordernum() {
            return waitpayordernum;
        }

        public void setWaitpayordernum(String waitpayordernum) {
            this.waitpayordernum = waitpayordernum;
        }

        public String getWaitsendordernum() {
            return waitsendordernum;
        }

        public void setWaitsendordernum(String waitsendordernum) {
            this.waitsendordernum = waitsendordernum;
        }

        public String getWaitreceiveordernum() {
            return waitreceiveordernum;
        }

        public void setWaitreceiveordernum(String waitreceiveordernum) {
            this.waitreceiveordernum = waitreceiveordernum;
        }
    }
}
