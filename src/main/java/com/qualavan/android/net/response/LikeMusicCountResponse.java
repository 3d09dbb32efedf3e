/*
 * Response with three integer counts; data starts as an empty Data, so the counts read zero until
 * filled.
 */
package com.qualavan.android.net.response;

public class LikeMusicCountResponse extends BaseResponse {
	public Data data = new Data();; 
	public class Data {
		public int songLikeCount;
		public int songReleaseCount;
		public int audioLikeCount;
	}
}
