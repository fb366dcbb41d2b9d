package com.bradevo.android.bean;

// 本地缓存（DatabaseServiceImpl 中只作类型使用）
public class Cache {
}
