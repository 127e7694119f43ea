/*
 * Holds paging state for a data source: a page counter, the kind of load, accumulated page data
 * and optional LiveData for load state and responses. refresh() and next() move the page before a
 * request, and doRefresh then checks the returned list.
 */
package com.quavolix.xukej.network.net.model

import androidx.lifecycle.MutableLiveData
import com.quavolix.xukej.network.net.NetState
import com.quavolix.xukej.network.net.ResponseWrapper

/**
 *Repository基类
 */
open class BaseRepository {

    //分页参数
    protected var page: Int = 1
    protected var loadState: MutableLiveData<NetState>? = null
    protected var response: MutableLiveData<ResponseWrapper>? = null
    protected var pageData: MutableList<Any>? = null
    protected var loadType = LoadType.Load

    constructor(
        loadState: MutableLiveData<NetState>?,
        response: MutableLiveData<ResponseWrapper>?
    ) {
        this.loadState = loadState
        this.response = response
    }

    /**
     * With this constructor loadState stays null, so doRefresh cannot post the last-page state.
     */
    constructor()

    /**
     * 加载到第一页时清空数据
     * pageSize 每页数量,默认为40
     *    newData 为空或数量小于这个数时视为后续没有更多数据
     * action 加载类型
     */
    fun doRefresh(newData: List<Any?>?, pageSize: Int? = 40, action: Int? = 0) {
        if (page == 1) {
            pageData?.clear()
        }

        if (pageData == null) {
            pageData = arrayListOf()
        }

        // With the default size 40, a list of 25 items posts NetState(action, Last), while 40
        // items post nothing. A null list also counts as the last page.
        if (null == newData || (newData?.size ?: 0) < (pageSize ?: 40)) {
            //没有更多
            loadState?.value = NetState(action ?: 0, NetState.State.Last)
        }
    }

    open fun loadType(loadType: LoadType) {
        this.loadType = loadType
    }

    open fun refresh() {
        this.page = 1
        this.loadType = LoadType.Refresh
    }

    open fun next() {
        this.page += 1
        this.loadType = LoadType.Next
    }

}
