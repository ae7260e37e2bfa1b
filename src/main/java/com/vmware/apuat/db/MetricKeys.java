package com.vmware.apuat.db;

import com.vmware.apuat.model.AttributeKey;
import com.vmware.apuat.model.AttributeName;
import com.vmware.apuat.model.MetricKey;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Registry that interns MetricKey instances. A key equal by the maps' ordering always resolves to
 * the first instance added, and every map here is read and written only while this object's lock
 * is held.
 */
final class MetricKeys {

	private final AttributeKeys attributeKeys;

	// Translations
	/**
	 * <b>Generated from</b>: <code>{@link #all_MetricKeys}</code>.
	 * <p>
	 * This is an ordered map of <code>{@link MetricKey}</code> instances keyed by the normalized string
	 * representation of each <code>MetricKey</code> instance.
	 * <p>
	 * This field is intended to facilitate fast lookups of <code>MetricKey</code> instances using just the
	 * "String" portion of a <code>{@link MetricKey}</code> instance. If several <code>MetricKey</code> instances
	 * share the same normalized string, the one added last is kept.
	 * <p>
	 * Note: This instance is modified in a single synchronized step whenever {@link #addOrGetMetricKey(MetricKey)} is invoked.
	 */
	private final SortedMap<String, MetricKey> searchBy_MetricKeyStringNormalized;

	/**
	 * <b>Generated from</b>: <code>{@link #all_MetricKeys}</code>.
	 * <p>
	 * This is a sorted set of <code>{@link MetricKey}</code> instances keyed by the <code>{@link AttributeKey}</code>
	 * instance which is the parent of each <code>MetricKey</code> in the set.
	 * <p>
	 * <b>Usage</b>: This field is not intended for primary use to retrieve specific <code>MetricKey</code> instances by <code>String</code> keys; see <code>{@link #searchBy_MetricKeyStringNormalized}</code> for that purpose.
	 * <p>
	 * Note: This instance is modified in a single synchronized step whenever <code>{@link #addOrGetMetricKey(MetricKey)}</code> is invoked.
	 * 
	 * @see MetricKey#compareTo(Object)
	 */
	private final SortedMap<AttributeKey, SortedSet<MetricKey>> searchBy_AttributeKey;

	/**
	 * <b>Generated from</b>: <code>{@link #all_MetricKeys}</code>.
	 * <p>
	 * This is a sorted set of <code>{@link MetricKey}</code> instances keyed by <code>{@link AttributeName}</code>; the key is the name of the <code>AttributeKey</code> instance which, in turn, is the parent of each <code>MetricKey</code> in the set.
	 * <p>
	 * <b>Usage</b>: This field is not intended for primary use to retrieve specific <code>MetricKey</code> instances by <code>String</code> keys; see <code>{@link #searchBy_MetricKeyStringNormalized}</code> for that purpose.
	 * <p>
	 * Note: This instance is modified in a single synchronized step whenever <code>{@link #addOrGetMetricKey(MetricKey)}</code> is invoked.
	 * 
	 * @see MetricKey#compareTo(Object)
	 */
	private final SortedMap<AttributeName, SortedSet<MetricKey>> searchBy_AttributeName;

	// All top-level
	/**
	 * <b>Primary key</b>: <code>{@link MetricKey}</code>.
	 * <p>
	 * This is a unique, ordered collection of <code>{@link MetricKey}</code> instances.
	 * <p>
	 * This field guarantees uniqueness of all <code>MetricKey</code> instances added here, so that a single shared instance is used for all fields in this class.
	 * <p>
	 * Note: This instance is modified in a single synchronized step whenever {@link #addOrGetMetricKey(MetricKey)} is invoked.
	 * <p>
	 * Note: The key and value are always the same instance (key == value).
	 */
	private final SortedMap<MetricKey, MetricKey> all_MetricKeys;

	MetricKeys(AttributeKeys attributeKeys) {
		super();
		this.attributeKeys = Objects.requireNonNull(attributeKeys,
				"attributeKeys must not be null");
		this.all_MetricKeys = new TreeMap<>();
		this.searchBy_MetricKeyStringNormalized = new TreeMap<>();
		this.searchBy_AttributeKey = new TreeMap<>();
		this.searchBy_AttributeName = new TreeMap<>();
	}

	synchronized MetricKey addOrGetMetricKey(MetricKey metricKey)
			throws NullPointerException {
		Objects.requireNonNull(metricKey, "metricKey must not be null.");
		// The mapping function runs only when no equal key is stored, so the three lookup maps are
		// filled once per distinct key. For a duplicate, the stored instance is returned and the
		// argument is dropped.
		return this.all_MetricKeys.computeIfAbsent(metricKey,
				theTrueMetricKey -> {
					// Only reached for a new instance; index it in every translation
					this.searchBy_MetricKeyStringNormalized.put(
							theTrueMetricKey
									.getMetricKeyStringNormalized(),
							theTrueMetricKey);
					// Each attribute key gets its own TreeSet on first use, ordered by MetricKey's
					// natural ordering.
					this.searchBy_AttributeKey
							.computeIfAbsent(
									theTrueMetricKey.getAttributeKey(),
									k -> new TreeSet<>())
							.add(theTrueMetricKey);
					this.searchBy_AttributeName
							.computeIfAbsent(
									theTrueMetricKey.getAttributeKey()
											.getAttributeName(),
									k -> new TreeSet<>())
							.add(theTrueMetricKey);

					return theTrueMetricKey;
				});
	}

	synchronized MetricKey createOrGetMetricKey(AttributeKey attributeKey)
			throws NullPointerException {
		// The attribute key is interned first so the new MetricKey holds the shared AttributeKey
		// instance. This call runs while this object's lock is held.
		AttributeKey theTrueAttributeKey = this.attributeKeys
				.addOrGetAttributeKey(attributeKey);

		MetricKey metricKey = new MetricKey(theTrueAttributeKey);
		// If an equal MetricKey already exists, the one just built is discarded and the stored
		// instance is returned.
		return this.addOrGetMetricKey(metricKey);
	}

	synchronized MetricKey createOrGetMetricKey(String metricKeyString,
			AttributeKey attributeKey, boolean isInstanced)
			throws NullPointerException, IllegalArgumentException {
		// The attribute key is registered before the MetricKey is built, so it stays registered
		// even if the constructor throws.
		AttributeKey theTrueAttributeKey = this.attributeKeys
				.addOrGetAttributeKey(attributeKey);

		MetricKey metricKey = new MetricKey(metricKeyString,
				theTrueAttributeKey, isInstanced);
		return this.addOrGetMetricKey(metricKey);
	}

	/** Allows for searching by the normalized {@link String} value. */
	synchronized MetricKey findBy_MetricKeyString(String metricKeyString) {
		if (null == metricKeyString) {
			return null;
		}

		// Map keys come from getMetricKeyStringNormalized, so the query is normalized before
		// lookup. A string that normalizes to empty returns null without a lookup.
		metricKeyString = MetricKey.normalize(metricKeyString);
		if (metricKeyString.isEmpty()) {
			return null;
		}

		return this.searchBy_MetricKeyStringNormalized.get(metricKeyString);
	}

	/** Useful for finding all metrics related to a single attribute key. */
	synchronized SortedSet<MetricKey> findBy_AttributeKey(
			AttributeKey attributeKey) {
		if (null == attributeKey) {
			return null;
		}

		SortedSet<MetricKey> found = this.searchBy_AttributeKey.get(
				attributeKey);

		if (null == found) {
			return null;
		} else {
			// A read-only copy taken under the lock, so keys added later under the same
			// attribute key cannot disturb a caller iterating it.
			return Collections.unmodifiableSortedSet(new TreeSet<>(found));
		}
	}

	/** Useful for finding all metrics related to the same named attribute. */
	synchronized SortedSet<MetricKey> findBy_AttributeName(
			AttributeName attributeName) {
		if (null == attributeName) {
			return null;
		}

		SortedSet<MetricKey> found = this.searchBy_AttributeName.get(
				attributeName);

		if (null == found) {
			return null;
		} else {
			return Collections.unmodifiableSortedSet(new TreeSet<>(found));
		}
	}

	/**
	 * Membership follows the maps' ordering, so an equal but distinct instance also returns true.
	 */
	synchronized boolean exists(MetricKey metricKey) {
		if (metricKey == null) {
			return false;
		}

		return this.all_MetricKeys.containsKey(metricKey);
	}

	synchronized boolean isEmpty() {
		return this.all_MetricKeys.isEmpty();
	}

}
