/*
 * Suspending storage contract for AbpEntity records: single insert returns a Long, plus batch
 * insert, update, delete and load-all.
 */
package com.peldelia.app.jybrowser.adblock.repository.abp

interface AbpDao {
    suspend fun insert(abpEntity: AbpEntity): Long
    suspend fun insert(entities: List<AbpEntity>)

    suspend fun update(abpEntity: AbpEntity)

    suspend fun delete(abpEntity: AbpEntity)

    suspend fun getAll(): List<AbpEntity>
}
