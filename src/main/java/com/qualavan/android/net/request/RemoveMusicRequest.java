package com.qualavan.android.net.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Body for the list removeMusic; songIds starts empty, so it serializes as [].
 */
public class RemoveMusicRequest {
    public List<String>songIds = new ArrayList<>();
}
