/*
 * Holds three Int amounts: balance, personalCoins and systemCoins.
 */
package com.qualavan.latest.data

data class Wallet(val balance:Int, val personalCoins:Int,val systemCoins: Int)
