/*
 * Mutable status flags with trash and threat counts; health starts at 20.
 */
package com.selmeza.ufoacelerator.model

class Health{
    var health = 20
    //Boost
    var isNeedBoost = false
    //Clean
    var trashSize = 0L
    var isNeedClean = false
    //Cool
    var isNeedCool = false

    //Scan threats
    var isNeedScanThreats = false
    var threatsCount = 0L

    //Battery
    var isNeedBattery = false

}
