/*
 * Wraps a sense result in the static nested GoldenLikeSenseDto, which carries an id, amount,
 * reason and tips count.
 */
package com.qualavan.android.bean;

public class GoldenLikeResponseDto extends BaseDto {
	private static final long serialVersionUID = 5955785488232562788L;
	public GoldenLikeSenseDto sense;
	
	public static class GoldenLikeSenseDto extends BaseDto{
		private static final long serialVersionUID = -621347447102490238L;
		public long id;
		public int amount;
		public String reason;
		public int tips_count;	
	}
}
