/*
 * Stores a TokenData's token string as a row of the TokenData table through Room's
 * EntityInsertAdapter, replacing any row that conflicts on insert.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.login.TokenData

class TokenDataInsertAdapter() : EntityInsertAdapter<TokenData>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TokenData` (`token`) VALUES (?)"

    protected override fun bind(statement: SQLiteStatement, entity: TokenData) {
        statement.bindText(1, entity.token)
    }
}
