/*
 * Empty final class declaring no fields, methods or nested types.
 */
package net.dallarex.bam;

public final class Application_ComponentTreeDeps {
}
