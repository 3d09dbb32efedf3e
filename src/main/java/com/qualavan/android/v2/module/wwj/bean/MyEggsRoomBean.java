package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * One room of the user's eggs list (MyEggsRoomDto); no field is read here.
 */
public class MyEggsRoomBean implements Serializable {
}
