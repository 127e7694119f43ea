/*
 * Kind of load; BaseRepository sets Refresh and Next.
 */
package com.quavolix.xukej.network.net.model

/**
 * 加载类型
 */
enum class LoadType {
    Load,
    Next,
    Refresh
}
