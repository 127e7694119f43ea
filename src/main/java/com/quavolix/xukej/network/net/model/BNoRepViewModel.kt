/*
 * ViewModel whose repository is a plain BaseRepository with no LiveData attached.
 */
package com.quavolix.xukej.network.net.model

open class BNoRepViewModel : BViewModel<BaseRepository>() {

    override fun repository(): BaseRepository {
        return BaseRepository();
    }

}
