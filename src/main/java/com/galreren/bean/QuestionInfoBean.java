package com.galreren.bean;

/**
 * 问题详情中的一条帖子（问题或回答）
 */
public class QuestionInfoBean {
}
