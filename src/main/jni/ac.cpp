// Air-conditioner remotes: their data, one remote's state (ACEng) and several at once (ACCombine).
#include "ir.h"

#include "com_pridaza_remote_nat_ac_api_StoreData.h"
#include "com_pridaza_remote_nat_ac_engine_ACCombine.h"
#include "com_pridaza_remote_nat_ac_engine_ACEng.h"
#include "com_pridaza_remote_nat_ac_irdata_ACRemoteData.h"

struct Option {
	std::string id;
	uint64_t value = 0;
};
struct AcKey {
	std::string id, whenKey, whenOption;  // active only while key whenKey has option whenOption
	std::vector<Option> options;
};
struct Timer {
	std::string id;
	int min = 0, max = 0;
};
struct AcRemote : Obj {
	std::string id, model, maker, country;
	int display = 0;
	Format format;
	std::vector<AcKey> keys;
	std::vector<Timer> timers;
};

bool parse(xmlNode* n, AcRemote& r) {
	std::vector<xmlNode*> formats = children(n, "irformat");
	if (!is(n, "acremote") || !attr(n, "id", r.id) || formats.empty() || !parse(formats[0], r.format)) return false;
	r.model = attr(n, "model");
	r.maker = attr(n, "maker");
	r.country = attr(n, "country");
	num(n, "display", r.display);
	for (xmlNode* k : children(n, "key")) {
		AcKey key;
		std::string when = attr(k, "when");
		size_t eq = when.find('=');
		if (!attr(k, "id", key.id) || (!when.empty() && eq == std::string::npos)) return false;
		if (!when.empty()) {
			key.whenKey = when.substr(0, eq);
			key.whenOption = when.substr(eq + 1);
		}
		for (xmlNode* c : children(k, "option")) {
			Option opt;
			if (!attr(c, "id", opt.id) || !num(c, "value", opt.value)) return false;
			key.options.push_back(opt);
		}
		if (key.options.empty()) return false;
		r.keys.push_back(key);
	}
	for (xmlNode* c : children(n, "timer")) {
		Timer t;
		if (!attr(c, "id", t.id) || !num(c, "min", t.min) || !num(c, "max", t.max)) return false;
		r.timers.push_back(t);
	}
	return true;
}

enum { UDATA = 0x1000, TIMER, OFFTIME, ONTIME };  // StoreData's modes
struct Entry {
	std::string state;
	int value, mode;
};

// One remote's state: each key's option index, each timer's minutes, the clock in minutes.
struct AcState : Obj {
	std::shared_ptr<AcRemote> r = std::make_shared<AcRemote>();
	std::vector<size_t> option;
	std::vector<int> minutes;
	int clock = 0;

	void setup(std::shared_ptr<AcRemote> remote) {
		r = remote;
		option.assign(r->keys.size(), 0);
		minutes.clear();
		for (auto& t : r->timers) minutes.push_back(t.min);
	}
	bool active(size_t k) const {
		const AcKey& key = r->keys[k];
		int w = indexOf(r->keys, key.whenKey);
		return key.whenKey.empty() || (w >= 0 && same(r->keys[w].options[option[w]].id, key.whenOption));
	}
	bool hit(const std::string& id, const std::string* opt) {
		int k = indexOf(r->keys, id);
		if (k < 0 || !active(k)) return false;
		auto& opts = r->keys[k].options;
		int o = opt ? indexOf(opts, *opt) : int((option[k] + 1) % opts.size());
		if (o < 0) return false;
		option[k] = o;
		return true;
	}
	std::vector<int> wave() const {
		Values v;
		for (size_t i = 0; i < r->keys.size(); i++) v[r->keys[i].id] = r->keys[i].options[option[i]].value;
		for (size_t i = 0; i < r->timers.size(); i++) v[r->timers[i].id] = minutes[i];
		v["RTC"] = clock;
		return encode(r->format, 0, v);
	}
	std::vector<Entry> save() const {
		std::vector<Entry> v;
		for (size_t i = 0; i < r->keys.size(); i++) v.push_back({r->keys[i].id, int(option[i]), UDATA});
		for (size_t i = 0; i < r->timers.size(); i++) {
			const std::string& id = r->timers[i].id;
			v.push_back({id, minutes[i], id == "OFFTIME" ? OFFTIME : id == "ONTIME" ? ONTIME : TIMER});
		}
		return v;
	}
	// whether the entry names a key or timer of this remote, with a value in its range
	bool knows(const Entry& s) const {
		int k = indexOf(r->keys, s.state), t = indexOf(r->timers, s.state);
		if (k >= 0) return s.value >= 0 && s.value < (int)r->keys[k].options.size();
		return t >= 0 && s.value >= r->timers[t].min && s.value <= r->timers[t].max;
	}
	void apply(const Entry& s) {
		int k = indexOf(r->keys, s.state);
		if (k >= 0) option[k] = s.value;
		else minutes[indexOf(r->timers, s.state)] = s.value;
	}
};

static std::vector<Entry> entries(JNIEnv* e, jobjectArray a) {
	std::vector<Entry> v;
	jclass c = e->FindClass("com/pridaza/remote_nat/ac/api/StoreData");
	jfieldID state = e->GetFieldID(c, "state", "Ljava/lang/String;"), value = e->GetFieldID(c, "value", "I"),
	         mode = e->GetFieldID(c, "mode", "I");
	for (jsize i = 0; a && i < e->GetArrayLength(a); i++) {
		jobject s = e->GetObjectArrayElement(a, i);
		v.push_back(s ? Entry{str(e, (jstring)e->GetObjectField(s, state)), e->GetIntField(s, value), e->GetIntField(s, mode)}
		              : Entry{"", 0, 0});
		e->DeleteLocalRef(s);
	}
	return v;
}

static jobjectArray storeData(JNIEnv* e, const std::vector<Entry>& v) {
	const char* cls = "com/pridaza/remote_nat/ac/api/StoreData";
	return array(e, cls, v.size(), [&](size_t i) {
		jobject s = make(e, cls);
		setString(e, s, "state", v[i].state);
		setInt(e, s, "value", v[i].value);
		setInt(e, s, "mode", v[i].mode);
		return s;
	});
}

// Entries that some remote does not know fail the whole restore, which then changes nothing.
static jboolean restore(JNIEnv* e, jobjectArray a, const std::vector<std::shared_ptr<AcState>>& states) {
	std::vector<Entry> v = entries(e, a);
	for (auto& s : v)
		if (std::none_of(states.begin(), states.end(), [&](auto& st) { return st->knows(s); })) return false;
	for (auto& st : states)
		for (auto& s : v)
			if (st->knows(s)) st->apply(s);
	return true;
}

static void fail(JNIEnv* e, const char* error, const std::string& message) {
	const char* errorSig = "Lcom/pridaza/remote_nat/ac/api/ACFunError$Error;";
	jclass c = e->FindClass("com/pridaza/remote_nat/ac/api/ACFunError");
	jclass ec = e->FindClass("com/pridaza/remote_nat/ac/api/ACFunError$Error");
	jobject err = e->GetStaticObjectField(ec, e->GetStaticFieldID(ec, error, errorSig));
	jmethodID init = e->GetMethodID(c, "<init>", "(Lcom/pridaza/remote_nat/ac/api/ACFunError$Error;Ljava/lang/String;)V");
	e->Throw((jthrowable)e->NewObject(c, init, err, jstr(e, message)));
}

// the key's index, or -1 after throwing KeyNotExist
static int keyOf(JNIEnv* e, AcState& s, jstring id) {
	int k = indexOf(s.r->keys, str(e, id));
	if (k < 0) fail(e, "KeyNotExist", "key " + str(e, id) + " does not exist");
	return k;
}

static void setTimer(JNIEnv* e, jobject o, const char* id, int minutes) {
	auto s = self<AcState>(e, o);
	int t = indexOf(s->r->timers, id);
	if (t < 0 || minutes < s->r->timers[t].min || minutes > s->r->timers[t].max)
		return fail(e, "NotFindTimerRang", std::string("no range of timer ") + id + " holds " + std::to_string(minutes));
	s->minutes[t] = minutes;
}

static Strings optionIds(const AcState& s, int k) { return ids(s.r->keys[k].options); }

LIFE(ac_irdata_ACRemoteData, AcRemote)
LOADERS(ac_irdata_ACRemoteData, AcRemote, natLoadXmlBuffer)
J(jstring, ac_irdata_ACRemoteData, natGetID)(JNIEnv* e, jobject o) { return jstr(e, self<AcRemote>(e, o)->id); }
static jobject remoteInfo(JNIEnv* e, const AcRemote& r) {
	jobject info = make(e, "com/pridaza/remote_nat/ac/api/ACRemoteInfo");
	setString(e, info, "id", r.id);
	setString(e, info, "model", r.model);
	setString(e, info, "maker", r.maker);
	setString(e, info, "country", r.country);
	return info;
}
J(jobject, ac_irdata_ACRemoteData, natGetACName)(JNIEnv* e, jobject o) { return remoteInfo(e, *self<AcRemote>(e, o)); }

J(void, ac_api_StoreData, natInit)(JNIEnv*, jclass) {}

LIFE(ac_engine_ACEng, AcState)
J(void, ac_engine_ACEng, natSetup)(JNIEnv* e, jobject o, jobject data) { self<AcState>(e, o)->setup(self<AcRemote>(e, data)); }
J(jobject, ac_engine_ACEng, natGetGuiFeature)(JNIEnv* e, jobject o) {
	jobject g = make(e, "com/pridaza/remote_nat/ac/engine/GUIDisplayF_xxx");
	setInt(e, g, "idisplayType", self<AcState>(e, o)->r->display);
	return g;
}
J(jobject, ac_engine_ACEng, natGetRemoteInfo)(JNIEnv* e, jobject o) { return remoteInfo(e, *self<AcState>(e, o)->r); }
J(jboolean, ac_engine_ACEng, natKeyHit)(JNIEnv* e, jobject o, jstring id, jstring opt) {
	std::string option = str(e, opt);
	return self<AcState>(e, o)->hit(str(e, id), opt ? &option : nullptr);
}
J(void, ac_engine_ACEng, natSetOffTime)(JNIEnv* e, jobject o, jint h, jint m, jint) { setTimer(e, o, "OFFTIME", h * 60 + m); }
J(void, ac_engine_ACEng, natSetOnTime)(JNIEnv* e, jobject o, jint h, jint m, jint) { setTimer(e, o, "ONTIME", h * 60 + m); }
J(void, ac_engine_ACEng, natSetRTC)(JNIEnv* e, jobject o, jint h, jint m, jint) { self<AcState>(e, o)->clock = h * 60 + m; }
J(jobjectArray, ac_engine_ACEng, natGetAllKeys)(JNIEnv* e, jobject o) { return strings(e, ids(self<AcState>(e, o)->r->keys)); }
J(jobjectArray, ac_engine_ACEng, natGetKeyOption)(JNIEnv* e, jobject o, jstring id) {
	auto s = self<AcState>(e, o);
	int k = keyOf(e, *s, id);
	return k < 0 ? nullptr : strings(e, optionIds(*s, k));
}
J(jint, ac_engine_ACEng, natGetKeyCurrentOption)(JNIEnv* e, jobject o, jstring id) {
	auto s = self<AcState>(e, o);
	int k = keyOf(e, *s, id);
	return k < 0 ? -1 : s->option[k];
}
J(jobjectArray, ac_engine_ACEng, natGetActiveKeys)(JNIEnv* e, jobject o) {
	auto s = self<AcState>(e, o);
	Strings v;
	for (size_t k = 0; k < s->r->keys.size(); k++)
		if (s->active(k)) v.push_back(s->r->keys[k].id);
	return strings(e, v);
}
J(jboolean, ac_engine_ACEng, natIsKeyActive)(JNIEnv* e, jobject o, jstring id) {
	auto s = self<AcState>(e, o);
	int k = keyOf(e, *s, id);
	return k >= 0 && s->active(k);
}
J(jobjectArray, ac_engine_ACEng, natGetAllTimers)(JNIEnv* e, jobject o) { return strings(e, ids(self<AcState>(e, o)->r->timers)); }
J(jintArray, ac_engine_ACEng, natGetIRWave)(JNIEnv* e, jobject o) { return ints(e, self<AcState>(e, o)->wave()); }
J(jint, ac_engine_ACEng, natGetFreq)(JNIEnv* e, jobject o) { return self<AcState>(e, o)->r->format.freq; }
J(jobjectArray, ac_engine_ACEng, natGetTimerRange)(JNIEnv* e, jobject o) {
	auto s = self<AcState>(e, o);
	const char* cls = "com/pridaza/remote_nat/ac/api/TimerRange";
	return array(e, cls, s->r->timers.size(), [&](size_t i) {
		jobject t = make(e, cls);
		setString(e, t, "timerId", s->r->timers[i].id);
		setInt(e, t, "min", s->r->timers[i].min);
		setInt(e, t, "max", s->r->timers[i].max);
		return t;
	});
}
J(jobjectArray, ac_engine_ACEng, natGetRestoreData)(JNIEnv* e, jobject o) { return storeData(e, self<AcState>(e, o)->save()); }
J(jboolean, ac_engine_ACEng, natRestoreData)(JNIEnv* e, jobject o, jobjectArray sd) {
	return restore(e, sd, {self<AcState>(e, o)});
}

struct AcGroup : Obj {
	std::vector<std::shared_ptr<AcState>> states;
	AcState* first(const std::string& key) const {
		for (auto& s : states)
			if (indexOf(s->r->keys, key) >= 0) return s.get();
		return nullptr;
	}
};
LIFE(ac_engine_ACCombine, AcGroup)
J(jboolean, ac_engine_ACCombine, natCreate)(JNIEnv* e, jobject o, jobjectArray files, jboolean zip) {
	std::vector<std::shared_ptr<AcState>> states;
	for (jsize i = 0; i < e->GetArrayLength(files); i++) {
		auto r = fromFile<AcRemote>(str(e, (jstring)e->GetObjectArrayElement(files, i)), zip);
		if (!r) return false;
		states.push_back(std::make_shared<AcState>());
		states.back()->setup(r);
	}
	self<AcGroup>(e, o)->states = states;
	return true;
}
J(void, ac_engine_ACCombine, natKeyHit)(JNIEnv* e, jobject o, jstring id, jstring opt) {
	std::string key = str(e, id), option = str(e, opt);
	for (auto& s : self<AcGroup>(e, o)->states) s->hit(key, opt ? &option : nullptr);
}
J(jobjectArray, ac_engine_ACCombine, natGetAllKeys)(JNIEnv* e, jobject o) {
	Strings v;
	for (auto& s : self<AcGroup>(e, o)->states)
		for (auto& k : s->r->keys) addUnique(v, k.id);
	return strings(e, v);
}
J(jobjectArray, ac_engine_ACCombine, natGetKeyOption)(JNIEnv* e, jobject o, jstring id) {
	std::string key = str(e, id);
	AcState* s = self<AcGroup>(e, o)->first(key);
	return s ? strings(e, optionIds(*s, indexOf(s->r->keys, key))) : nullptr;
}
J(jint, ac_engine_ACCombine, natGetKeyCurrentOption)(JNIEnv* e, jobject o, jstring id) {
	std::string key = str(e, id);
	AcState* s = self<AcGroup>(e, o)->first(key);
	return s ? s->option[indexOf(s->r->keys, key)] : -1;
}
J(void, ac_engine_ACCombine, natGetIRWave)(JNIEnv* e, jobject o, jint i, jobject wave) {
	auto g = self<AcGroup>(e, o);
	if (i < 0 || i >= (jint)g->states.size()) return;
	setObject(e, wave, "wave", "[I", ints(e, g->states[i]->wave()));
	setInt(e, wave, "freq", g->states[i]->r->format.freq);
}
J(jint, ac_engine_ACCombine, natGetLength)(JNIEnv* e, jobject o) { return self<AcGroup>(e, o)->states.size(); }
J(jobjectArray, ac_engine_ACCombine, natGetRestoreData)(JNIEnv* e, jobject o) {
	auto g = self<AcGroup>(e, o);
	return storeData(e, g->states.empty() ? std::vector<Entry>() : g->states[0]->save());
}
J(jboolean, ac_engine_ACCombine, natRestoreData)(JNIEnv* e, jobject o, jobjectArray sd) {
	return restore(e, sd, self<AcGroup>(e, o)->states);
}
