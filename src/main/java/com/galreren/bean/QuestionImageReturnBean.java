package com.galreren.bean;

/**
 * 问专家上传图片的返回（附件）
 */
public class QuestionImageReturnBean {
}
