// IR formats, TV remotes, remote sets, TV keys and picker keys (../shared/DESIGN.md).
#include "ir.h"

#include <sstream>

#include "com_pridaza_remote_nat_irdata_IRRemote.h"
#include "com_pridaza_remote_nat_irformat_IRFormat.h"
#include "com_pridaza_remote_nat_picker_IRPickerKey.h"
#include "com_pridaza_remote_nat_remote_IRTVKey.h"
#include "com_pridaza_remote_nat_remote_IRTVRemote.h"
#include "com_pridaza_remote_nat_remotesets_IRTVRemoteSets.h"

struct Key {
	std::string id, format;
	uint64_t custom = 0;
	std::vector<uint64_t> codes;
};
struct Remote : Obj {
	std::string id, maker;
	Strings models;
	std::vector<Key> keys;
};
struct RemoteSet : Obj {
	std::string brand;
	std::vector<std::shared_ptr<Remote>> remotes;
};

bool parse(xmlNode* n, Remote& r) {
	if (!is(n, "remote") || !attr(n, "id", r.id)) return false;
	r.maker = attr(n, "maker");
	for (xmlNode* m : children(n, "model")) r.models.push_back(attr(m, "name"));
	for (xmlNode* k : children(n, "key")) {
		Key key;
		std::string codes;
		if (!attr(k, "id", key.id) || !attr(k, "format", key.format) || !attr(k, "key_code", codes)) return false;
		num(k, "custom_code", key.custom);
		std::istringstream in(codes);
		uint64_t v;
		for (std::string s; in >> s; key.codes.push_back(v))
			if (!toNum(s, v)) return false;
		if (key.codes.empty()) return false;
		r.keys.push_back(key);
	}
	return true;
}

bool parse(xmlNode* n, RemoteSet& s) {
	if (!is(n, "remotesets")) return false;
	s.brand = attr(n, "brand");
	for (xmlNode* c : children(n, "remote")) {
		auto r = std::make_shared<Remote>();
		if (!parse(c, *r)) return false;
		s.remotes.push_back(r);
	}
	return true;
}

static Strings keyIds(const Remote& r, Strings v = {}) {
	for (auto& k : r.keys) addUnique(v, k.id);
	return v;
}

static Strings formatIds(const Remote& r, Strings v = {}) {
	for (auto& k : r.keys) addUnique(v, k.format);
	return v;
}

LIFE(irformat_IRFormat, Format)
LOADERS(irformat_IRFormat, Format, loadXmlFile)
J(jstring, irformat_IRFormat, natGetFormatID)(JNIEnv* e, jobject o) { return jstr(e, self<Format>(e, o)->id); }
J(jint, irformat_IRFormat, natGetCarrierFrequency)(JNIEnv* e, jobject o) { return self<Format>(e, o)->freq; }
J(jboolean, irformat_IRFormat, natHasRepeatFrame)(JNIEnv* e, jobject o) { return self<Format>(e, o)->has[1]; }
J(jboolean, irformat_IRFormat, natHasReleaseFrame)(JNIEnv* e, jobject o) { return self<Format>(e, o)->has[2]; }

LIFE(irdata_IRRemote, Remote)
LOADERS(irdata_IRRemote, Remote, loadXmlFile)
J(jstring, irdata_IRRemote, getID)(JNIEnv* e, jobject o) { return jstr(e, self<Remote>(e, o)->id); }
J(jstring, irdata_IRRemote, getMaker)(JNIEnv* e, jobject o) { return jstr(e, self<Remote>(e, o)->maker); }
J(jobjectArray, irdata_IRRemote, getModels)(JNIEnv* e, jobject o) { return strings(e, self<Remote>(e, o)->models); }
J(jobjectArray, irdata_IRRemote, natRequiredIRFormatIds)(JNIEnv* e, jobject o) {
	return strings(e, formatIds(*self<Remote>(e, o)));
}
J(jobjectArray, irdata_IRRemote, natGetAllKeyIDs)(JNIEnv* e, jobject o) { return strings(e, keyIds(*self<Remote>(e, o))); }

LIFE(remotesets_IRTVRemoteSets, RemoteSet)
LOADERS(remotesets_IRTVRemoteSets, RemoteSet, loadXmlFile)
// Each remote becomes an IRRemote of its own that shares the remote's data.
J(jobjectArray, remotesets_IRTVRemoteSets, natGetRemote)(JNIEnv* e, jobject o) {
	auto s = self<RemoteSet>(e, o);
	return array(e, "com/pridaza/remote_nat/irdata/IRRemote", s->remotes.size(), [&](size_t i) {
		jobject r = make(e, "com/pridaza/remote_nat/irdata/IRRemote", true);
		store(e, r, s->remotes[i]);
		return r;
	});
}
J(jobjectArray, remotesets_IRTVRemoteSets, natGetKeyIDs)(JNIEnv* e, jobject o) {
	Strings v;
	for (auto& r : self<RemoteSet>(e, o)->remotes) v = keyIds(*r, v);
	return strings(e, v);
}
J(jobjectArray, remotesets_IRTVRemoteSets, natGetRequiredIRFormatIds)(JNIEnv* e, jobject o) {
	Strings v;
	for (auto& r : self<RemoteSet>(e, o)->remotes) v = formatIds(*r, v);
	return strings(e, v);
}
J(jstring, remotesets_IRTVRemoteSets, natGetBrandName)(JNIEnv* e, jobject o) { return jstr(e, self<RemoteSet>(e, o)->brand); }

// A remote with the formats it was given; it holds the very IRFormat objects to hand them back.
struct TvRemote : Obj {
	std::shared_ptr<Remote> remote = std::make_shared<Remote>();
	std::vector<std::shared_ptr<Format>> formats;
	std::vector<jobject> refs;
	~TvRemote() {
		for (jobject r : refs) env()->DeleteGlobalRef(r);
	}
	int formatOf(const Key& k) const {
		for (size_t i = 0; i < formats.size(); i++)
			if (same(formats[i]->id, k.format)) return i;
		return -1;
	}
	// a supported key, with its format's index in f
	const Key* key(JNIEnv* e, jstring id, int& f) const {
		int k = indexOf(remote->keys, str(e, id));
		if (k < 0 || (f = formatOf(remote->keys[k])) < 0) return nullptr;
		return &remote->keys[k];
	}
};

struct TvKey : Obj {
	std::string name;
	uint64_t custom = 0;
	std::vector<uint64_t> codes;
	size_t current = 0;
	int customBits = 0;
};

LIFE(remote_IRTVRemote, TvRemote)
J(jboolean, remote_IRTVRemote, natInitThis)(JNIEnv* e, jobject o, jobject remote, jobjectArray formats) {
	auto t = self<TvRemote>(e, o);
	t->remote = self<Remote>(e, remote);
	for (jsize i = 0; i < e->GetArrayLength(formats); i++) {
		jobject f = e->GetObjectArrayElement(formats, i);
		t->formats.push_back(self<Format>(e, f));
		t->refs.push_back(e->NewGlobalRef(f));
		e->DeleteLocalRef(f);
	}
	return true;
}
J(jintArray, remote_IRTVRemote, natGetGeneralKeyDataArrayByKeyID)(JNIEnv* e, jobject o, jstring id, jint type) {
	auto t = self<TvRemote>(e, o);
	int f;
	const Key* k = t->key(e, id, f);
	std::vector<int> w;
	if (k) w = encode(*t->formats[f], type, {{"custom_code", k->custom}, {"key_code", k->codes[0]}});
	return ints(e, w);
}
J(jint, remote_IRTVRemote, natGetCarrierFrequencyByKeyId)(JNIEnv* e, jobject o, jstring id) {
	auto t = self<TvRemote>(e, o);
	int f;
	return t->key(e, id, f) ? t->formats[f]->freq : 0;
}
J(jobject, remote_IRTVRemote, natGetIRFormatByKeyId)(JNIEnv* e, jobject o, jstring id) {
	auto t = self<TvRemote>(e, o);
	int f;
	return t->key(e, id, f) ? e->NewLocalRef(t->refs[f]) : nullptr;
}
J(jobjectArray, remote_IRTVRemote, natGetAllSupportKeys)(JNIEnv* e, jobject o) {
	auto t = self<TvRemote>(e, o);
	std::vector<std::shared_ptr<TvKey>> keys;
	for (const Key& k : t->remote->keys) {
		int f = t->formatOf(k);
		if (f < 0) continue;
		auto key = std::make_shared<TvKey>();
		key->name = k.id;
		key->custom = k.custom;
		key->codes = k.codes;
		for (const Item& it : t->formats[f]->frames[0])
			if (it.group == "custom_code") key->customBits = std::max(key->customBits, it.bits);
		keys.push_back(key);
	}
	return array(e, "com/pridaza/remote_nat/remote/IRTVKey", keys.size(), [&](size_t i) {
		jobject k = make(e, "com/pridaza/remote_nat/remote/IRTVKey", true);
		store(e, k, keys[i]);
		return k;
	});
}

LIFE(remote_IRTVKey, TvKey)
J(jstring, remote_IRTVKey, natGetKeyName)(JNIEnv* e, jobject o) { return jstr(e, self<TvKey>(e, o)->name); }
J(jint, remote_IRTVKey, natGetKeyCode)(JNIEnv* e, jobject o, jboolean next) {
	auto k = self<TvKey>(e, o);
	if (k->codes.empty()) return -1;
	jint code = k->codes[k->current];
	if (next) k->current = (k->current + 1) % k->codes.size();
	return code;
}
J(jint, remote_IRTVKey, natGetKeyCodeCount)(JNIEnv* e, jobject o) { return self<TvKey>(e, o)->codes.size(); }
J(jint, remote_IRTVKey, natGetCustomCode)(JNIEnv* e, jobject o) { return self<TvKey>(e, o)->custom; }
J(jint, remote_IRTVKey, natGetCustomCodeBitCount)(JNIEnv* e, jobject o) { return self<TvKey>(e, o)->customBits; }

J(void, picker_IRPickerKey, natInit)(JNIEnv*, jclass) {}
J(jboolean, picker_IRPickerKey, natLoad)(JNIEnv* e, jobject o, jobject remote, jstring id) {
	auto r = self<Remote>(e, remote);
	int k = indexOf(r->keys, str(e, id));
	if (k < 0) return false;
	setString(e, o, "mFormatId", r->keys[k].format);
	setLong(e, o, "mCustomCode", r->keys[k].custom);
	setInt(e, o, "mKeyCode", r->keys[k].codes[0]);
	return true;
}
