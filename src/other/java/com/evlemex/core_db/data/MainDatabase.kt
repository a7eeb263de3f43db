/*
 * Declares a Room database that exposes MainDao through one abstract property.
 */
package com.evlemex.core_db.data

import dao.MainDao
import androidx.room.RoomDatabase

abstract class MainDatabase : RoomDatabase() {
    abstract val dao: MainDao
}
