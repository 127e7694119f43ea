/*
 * Builds a WebConfig for AgentwebAct through chained setters. The type defaults to URL and the url
 * to empty, so WebBuilder.url(x).build() gives an untitled URL page. The type constants match the
 * branches in AgentwebAct.initWeb.
 */
package com.quavolix.xukej.ui

class WebBuilder {
    companion object {
        const val URL = 0
        const val DATA = 1
        const val ASSETS = 3

        fun url(url: String): WebBuilder {
            return WebBuilder().url(url)
        }
    }
    private var url = ""
    private var title: String? = null
    private var type: Int = URL
    private var data: String? = null

    fun data(data: String): WebBuilder {
        this.data = data
        return this
    }

    fun url(url: String): WebBuilder {
        this.url = url
        return this
    }

    fun title(title: String): WebBuilder {
        this.title = title
        return this
    }

    fun type(type: Int): WebBuilder {
        this.type = type
        return this
    }

    fun build(): AgentwebAct.WebConfig {
        return AgentwebAct.WebConfig(url, title, type, data)
    }
}
