/*
 * Stores each distinct user once and indexes it by user id and by user name, filling the indexes
 * only when a user is first stored. Name lookups return read-only copies. All methods are
 * synchronized on the instance.
 */
package com.vmware.apuat.db;

import com.vmware.apuat.Utility;
import com.vmware.apuat.model.User;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class Users {
	private final SortedMap<User, User> all_Users;
	private final SortedMap<UUID, User> searchBy_UserId;
	private final SortedMap<String, SortedSet<User>> searchBy_UserName;

	Users() {
		this.all_Users = new TreeMap<>();
		this.searchBy_UserId = new TreeMap<>();
		this.searchBy_UserName = new TreeMap<>();
	}

	synchronized User addOrGetUser(final User user) throws NullPointerException {
		Objects.requireNonNull(user, "user must not be null.");

		// The lambda runs only for a new user; a repeat returns the stored instance and leaves
		// both indexes as they were.
		return this.all_Users.computeIfAbsent(user, theTrueUser -> {
			// One user per id: a later distinct user with the same id takes this index slot while
			// both stay in all_Users.
			this.searchBy_UserId.put(theTrueUser.getUserId(), theTrueUser);
			// Names are stored as given and not lowercased, so name lookups are case-sensitive;
			// several users may share one name.
			this.searchBy_UserName.computeIfAbsent(theTrueUser.getUserName(), k -> new TreeSet<>())
					.add(theTrueUser);
			return theTrueUser;
		});
	}

	synchronized User createOrGetUser(final UUID userId, final String userName)
			throws NullPointerException {
		return this.addOrGetUser(new User(userId, userName));
	}

	synchronized User findBy_UserId(final UUID userId) {
		if (userId == null) {
			return null;
		}
		return this.searchBy_UserId.get(userId);
	}

	/**
	 * The name passes through Utility.trimAndNormalizeEmptyOrAllWhiteToNull; returns null for a
	 * null result or no match, otherwise a read-only copy taken under the lock.
	 */
	synchronized SortedSet<User> findBy_UserName(String userName) {
		userName = Utility.trimAndNormalizeEmptyOrAllWhiteToNull(userName);
		if (userName == null) {
			return null;
		}
		final SortedSet<User> found = this.searchBy_UserName.get(userName);
		if (found == null) {
			return null;
		}
		return Collections.unmodifiableSortedSet(new TreeSet<>(found));
	}

	synchronized boolean isEmpty() {
		return this.all_Users.isEmpty();
	}

	synchronized boolean exists(final User user) {
		return (user != null) && this.all_Users.containsKey(user);
	}
}
