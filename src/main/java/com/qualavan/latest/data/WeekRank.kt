/*
 * Holds giveRank and receiveRank, each a list of lists of Int.
 */
package com.qualavan.latest.data

data class WeekRank(val giveRank:List<List<Int>>, val receiveRank:List<List<Int>>)
