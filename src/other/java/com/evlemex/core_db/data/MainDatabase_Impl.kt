/*
 * Concrete MainDatabase that builds its DAO on first access. It also gives Room its open helper,
 * empty auto-migration sets, a converter map and an invalidation tracker.
 */
package com.evlemex.core_db.data

import dao.MainDao
import dao.MainDao_Impl
import openhelper.MainOpenHelper
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import kotlin.reflect.KClass

@Suppress("KotlinRedundantDiagnosticSuppress")
class MainDatabase_Impl : MainDatabase() {
    /**
     * The default synchronized mode of lazy creates only one MainDao_Impl per database instance,
     * even when first access happens on several threads at once.
     */
    private val daoLazy = lazy<MainDao> { MainDao_Impl(this) }
    override val dao: MainDao get() = daoLazy.value

    override fun createOpenDelegate(): RoomOpenDelegateMarker =
        MainOpenHelper(this)

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        ArrayList()

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
        LinkedHashSet()

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val typeConverters: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
        // MainDao is listed with no required converter classes.
        typeConverters[MainDao::class] = emptyList<KClass<*>>()
        return typeConverters
    }

    /**
     * Both table maps passed here are empty.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
        this,
        LinkedHashMap(),
        LinkedHashMap(),
        "qphujnhju"
    )
}
