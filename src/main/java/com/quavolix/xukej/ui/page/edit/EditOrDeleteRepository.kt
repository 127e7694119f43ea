package com.quavolix.xukej.ui.page.edit

import com.quavolix.xukej.room.dao.ChatDao
import com.quavolix.xukej.room.entity.BulletChatEntity
import com.quavolix.xukej.room.entity.SentenceEntity

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/**
 * 编辑或删除页面的数据访问层
 *
 * 提供句词条目和弹幕内容的增删改查操作，封装与 [ChatDao] 的交互细节。
 *
 * @property chatDao 聊天数据访问对象
 */
class EditOrDeleteRepository @Inject constructor(
    private val chatDao: ChatDao
) {
    /**
     * 根据标签ID获取其下所有的句词条目，并以Flow形式返回
     *
     * 该方法通过chatDao从数据库中查询指定标签ID下的所有句词条目
     * 返回的Flow可以被观察，以便在数据发生变化时能够接收到通知
     *
     * @param tagId 标签对应的唯一标识符Id
     * @return Flow<List<SentenceEntity>> 返回一个Flow，其中包含与指定标签关联的句词条目的列表
     */
    suspend fun getSentencesByTagId(tagId: Int): Flow<List<SentenceEntity>> {
        return chatDao.getSentencesByTagIdFlow(tagId)
    }

    /**
     * 将一个句词实体添加到数据库中
     *
     * 此函数是一个异步任务，需要在协程环境中执行
     *
     * @param sentenceEntity 要插入数据库的句词实体
     * @return Unit 表示函数执行完成，该函数无返回值
     */
    suspend fun addSentence(sentenceEntity: SentenceEntity) {
        // What happens on a duplicate key is decided by the DAO method, not here.
        chatDao.insert(sentenceEntity)
    }


    /**
     * 根据句子ID删除数据库中的句子实体
     *
     * 此函数是一个挂起函数，用于异步删除数据库中指定ID的句子
     * 它使用chatDao对象调用deleteById方法来执行实际的删除操作
     *
     * @param sentenceId 要删除的句子的唯一标识符
     */
    suspend fun deleteSentence(sentenceId: Int) {
        // Deletes by id alone, so callers need not load the entity first.
        chatDao.deleteById(sentenceId)
    }

    /**
     * 更新句子实体
     *
     * 此函数是一个挂起函数，用于异步更新数据库中的句子实体
     * 它使用chatDao对象来执行实际的更新操作
     *
     * @param sentenceEntity 要更新的句子实体
     * @return 无返回值
     */
    suspend fun updateSentence(sentenceEntity: SentenceEntity) {
        chatDao.update(sentenceEntity)
    }


    // ==================== 弹幕相关方法 ====================

    /**
     * 获取所有弹幕列表（Flow 自动更新）
     * @return Flow<List<BulletChatEntity>> 弹幕列表Flow
     */
    suspend fun loadBulletChatList(): Flow<List<BulletChatEntity>> {
        return chatDao.getAllBulletChatsFlow()
    }



    /**
     * 添加弹幕
     * @param bulletChatEntity 要保存的弹幕
     */
    suspend fun addBulletChat(bulletChatEntity: BulletChatEntity) {
        // Bullet chats use insertBulletChat, a separate DAO call from sentence inserts.
        chatDao.insertBulletChat(bulletChatEntity)
    }

    /**
     * 按 id 删除弹幕
     */
    suspend fun deleteBulletChat(bulletChatId: Int) {
        chatDao.deleteBulletChatById(bulletChatId)
    }

}
