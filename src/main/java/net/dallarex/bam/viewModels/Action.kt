package net.dallarex.bam.viewModels

/**
 * Base of the view model's jobs that run as their own class (HandleErrorsAction, GetPusherAction,
 * GetViewTeamDataAction, GetTaxonomyAction); each has its own run().
 */
internal open class Action
