/*
 * Inserts TeamMembersData entities into the TeamMembersData table through Room's
 * EntityInsertAdapter, replacing any row with a conflicting key.
 */
package net.dallarex.bam.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData

class TeamMembersDataInsertAdapter() : EntityInsertAdapter<TeamMembersData>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TeamMembersData` (`email`,`id`,`name`,`role`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TeamMembersData) {
        // All four fields are non-nullable strings, so every column is bound as text with no NULL
        // branch.
        statement.bindText(1, entity.email)
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.role)
    }
}
