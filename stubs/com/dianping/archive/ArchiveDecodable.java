/*
 * Stand-in for the maker's archive library (com.dianping.archive): another spelling of Decodable.
 */
package com.dianping.archive;

public interface ArchiveDecodable extends Decodable {
}
