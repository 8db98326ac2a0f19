// The handle table, JNI helpers, XML reader and IR format model that every part of libIR_JNI uses.
#include "ir.h"

#include <algorithm>
#include <cerrno>
#include <cstdlib>
#include <mutex>
#include <strings.h>
#include <zlib.h>

static JavaVM* vm;
static std::mutex mu;  // finalizers run on another thread
// slot 0 means "no object"; never destroyed, as objects may only die on a thread attached to Java
static std::vector<std::shared_ptr<Obj>>& table = *new std::vector<std::shared_ptr<Obj>>(1);

extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* v, void*) {
	vm = v;
	return JNI_VERSION_1_6;
}

JNIEnv* env() {
	JNIEnv* e = nullptr;
	vm->GetEnv((void**)&e, JNI_VERSION_1_6);
	return e;
}

struct HandleField {
	jclass cls;
	jfieldID id;
	bool isLong;
};

// The handle field is mNativeContext (int or long) or mNativeClass (long), looked up once per class.
static HandleField handleField(JNIEnv* e, jobject o) {
	static const char* const fields[][2] = {{"mNativeContext", "I"}, {"mNativeContext", "J"}, {"mNativeClass", "J"}};
	static std::vector<HandleField> known;
	static std::mutex knownMu;
	std::lock_guard<std::mutex> lock(knownMu);
	for (auto& k : known)
		if (e->IsInstanceOf(o, k.cls)) return k;
	jclass c = e->GetObjectClass(o);
	HandleField h = {nullptr, nullptr, false};
	for (auto& f : fields) {
		if ((h.id = e->GetFieldID(c, f[0], f[1]))) {
			h = {(jclass)e->NewGlobalRef(c), h.id, f[1][0] == 'J'};
			known.push_back(h);
			break;
		}
		e->ExceptionClear();
	}
	e->DeleteLocalRef(c);
	return h;
}

static jlong handle(JNIEnv* e, jobject o) {
	HandleField f = o ? handleField(e, o) : HandleField{nullptr, nullptr, false};
	if (!f.id) return 0;
	return f.isLong ? e->GetLongField(o, f.id) : e->GetIntField(o, f.id);
}

static bool valid(jlong h) { return h > 0 && h < (jlong)table.size(); }  // with mu held

std::shared_ptr<Obj> fetch(JNIEnv* e, jobject o) {
	jlong h = handle(e, o);
	std::lock_guard<std::mutex> lock(mu);
	return valid(h) ? table[h] : nullptr;
}

void store(JNIEnv* e, jobject o, std::shared_ptr<Obj> p) {
	jlong h = handle(e, o);
	std::shared_ptr<Obj> old;
	std::lock_guard<std::mutex> lock(mu);
	if (!valid(h)) {
		h = std::find(table.begin() + 1, table.end(), nullptr) - table.begin();
		if (h == (jlong)table.size()) table.push_back(nullptr);
		HandleField f = handleField(e, o);
		if (f.isLong) e->SetLongField(o, f.id, h);
		else e->SetIntField(o, f.id, (jint)h);
	}
	old.swap(table[h]);
	table[h] = p;
}

void release(JNIEnv* e, jobject o) {
	jlong h = handle(e, o);
	std::shared_ptr<Obj> old;
	std::lock_guard<std::mutex> lock(mu);
	if (valid(h)) old.swap(table[h]);
}

std::string str(JNIEnv* e, jstring s) {
	if (!s) return "";
	const char* c = e->GetStringUTFChars(s, nullptr);
	std::string r(c);
	e->ReleaseStringUTFChars(s, c);
	return r;
}

jstring jstr(JNIEnv* e, const std::string& s) { return e->NewStringUTF(s.c_str()); }

std::vector<uint8_t> bytes(JNIEnv* e, jbyteArray a) {
	std::vector<uint8_t> v(a ? e->GetArrayLength(a) : 0);
	if (!v.empty()) e->GetByteArrayRegion(a, 0, v.size(), (jbyte*)v.data());
	return v;
}

jbyteArray bytes(JNIEnv* e, const std::vector<uint8_t>& v) {
	jbyteArray a = e->NewByteArray(v.size());
	e->SetByteArrayRegion(a, 0, v.size(), (const jbyte*)v.data());
	return a;
}

std::vector<int> ints(JNIEnv* e, jintArray a) {
	std::vector<int> v(a ? e->GetArrayLength(a) : 0);
	if (!v.empty()) e->GetIntArrayRegion(a, 0, v.size(), (jint*)v.data());
	return v;
}

jintArray ints(JNIEnv* e, const std::vector<int>& v) {
	jintArray a = e->NewIntArray(v.size());
	e->SetIntArrayRegion(a, 0, v.size(), (const jint*)v.data());
	return a;
}

jobjectArray strings(JNIEnv* e, const Strings& v) {
	return array(e, "java/lang/String", v.size(), [&](size_t i) { return jstr(e, v[i]); });
}

jobject make(JNIEnv* e, const char* cls, bool objectConstructor) {
	jclass c = e->FindClass(cls);
	jobject o = objectConstructor ? e->NewObject(c, e->GetMethodID(c, "<init>", "(Ljava/lang/Object;)V"), nullptr)
	                              : e->NewObject(c, e->GetMethodID(c, "<init>", "()V"));
	e->DeleteLocalRef(c);
	return o;
}

static jfieldID fieldOf(JNIEnv* e, jobject o, const char* name, const char* sig) {
	jclass c = e->GetObjectClass(o);
	jfieldID f = e->GetFieldID(c, name, sig);
	e->DeleteLocalRef(c);
	return f;
}

void setObject(JNIEnv* e, jobject o, const char* name, const char* sig, jobject v) {
	e->SetObjectField(o, fieldOf(e, o, name, sig), v);
	e->DeleteLocalRef(v);
}
void setString(JNIEnv* e, jobject o, const char* name, const std::string& v) {
	setObject(e, o, name, "Ljava/lang/String;", jstr(e, v));
}
void setInt(JNIEnv* e, jobject o, const char* name, jint v) { e->SetIntField(o, fieldOf(e, o, name, "I"), v); }
void setLong(JNIEnv* e, jobject o, const char* name, jlong v) { e->SetLongField(o, fieldOf(e, o, name, "J"), v); }

bool same(const std::string& a, const std::string& b) { return !strcasecmp(a.c_str(), b.c_str()); }

void addUnique(Strings& v, const std::string& s) {
	for (auto& x : v)
		if (same(x, s)) return;
	v.push_back(s);
}

// Plain XML, or gzip through zlib (which checks the CRC); the other kind is refused.
bool readFile(const std::string& path, bool gzip, std::string& out) {
	gzFile f = gzopen(path.c_str(), "rb");
	if (!f) return false;
	char buf[8192];
	int n = 0;
	bool ok = (gzdirect(f) == 0) == gzip;
	while (ok && (n = gzread(f, buf, sizeof buf)) > 0) out.append(buf, n);
	return gzclose(f) == Z_OK && ok && n == 0;
}

bool withXml(const std::string& text, const std::function<bool(xmlNode*)>& f) {
	xmlDocPtr d = xmlReadMemory(text.data(), text.size(), nullptr, nullptr,
	                            XML_PARSE_NONET | XML_PARSE_NOERROR | XML_PARSE_NOWARNING);
	if (!d) return false;
	xmlNode* root = xmlDocGetRootElement(d);
	bool ok = root && f(root);
	xmlFreeDoc(d);
	return ok;
}

bool is(xmlNode* n, const char* name) { return n->type == XML_ELEMENT_NODE && !xmlStrcmp(n->name, BAD_CAST name); }

xmlNode* findElement(xmlNode* n, const char* name) {
	for (; n; n = n->next) {
		if (is(n, name)) return n;
		if (xmlNode* c = findElement(n->children, name)) return c;
	}
	return nullptr;
}

std::vector<xmlNode*> children(xmlNode* n, const char* name) {
	std::vector<xmlNode*> v;
	for (xmlNode* c = n->children; c; c = c->next)
		if (is(c, name)) v.push_back(c);
	return v;
}

bool attr(xmlNode* n, const char* name, std::string& v) {
	xmlChar* s = xmlGetProp(n, BAD_CAST name);
	if (!s) return false;
	v = (const char*)s;
	xmlFree(s);
	return true;
}

std::string attr(xmlNode* n, const char* name) {
	std::string v;
	attr(n, name, v);
	return v;
}

bool toNum(const std::string& s, uint64_t& v) {
	char* end;
	errno = 0;
	v = strtoull(s.c_str(), &end, 0);
	return !s.empty() && !*end && !errno;
}

static const char* const frameTypes[] = {"normal", "repeat", "release"};

static bool parsePulse(xmlNode* n, Item& it) { return num(n, "mark", it.mark) && num(n, "space", it.space); }

bool parse(xmlNode* n, Format& f) {
	if (!is(n, "irformat") || !attr(n, "id", f.id) || !num(n, "frequency", f.freq)) return false;
	for (xmlNode* c : children(n, "zero"))
		if (!parsePulse(c, f.zero)) return false;
	for (xmlNode* c : children(n, "one"))
		if (!parsePulse(c, f.one)) return false;
	for (xmlNode* fr : children(n, "frame")) {
		std::string type = attr(fr, "type");
		int k = std::find_if(frameTypes, frameTypes + 3, [&](const char* t) { return type == t; }) - frameTypes;
		if (k == 3) return false;
		f.has[k] = true;
		for (xmlNode* c = fr->children; c; c = c->next) {
			Item it;
			if (is(c, "pulse")) {
				if (!parsePulse(c, it)) return false;
			} else if (is(c, "data")) {
				if (!attr(c, "group", it.group) || !num(c, "bits", it.bits) || it.bits > 64) return false;
				it.invert = attr(c, "invert") == "1";
			} else
				continue;
			f.frames[k].push_back(it);
		}
	}
	return true;
}

static uint64_t mask(int bits) { return bits >= 64 ? ~0ULL : (1ULL << bits) - 1; }

std::vector<int> encode(const Format& f, int type, const Values& v) {
	std::vector<int> w;
	if (type < 0 || type > 2) return w;
	for (const Item& it : f.frames[type]) {
		if (it.group.empty()) {
			w.insert(w.end(), {it.mark, it.space});
			continue;
		}
		auto g = v.find(it.group);
		uint64_t x = g == v.end() ? 0 : g->second;
		if (it.invert) x = ~x;
		for (int b = 0; b < it.bits; b++) {
			const Item& bit = (x >> b) & 1 ? f.one : f.zero;
			w.insert(w.end(), {bit.mark, bit.space});
		}
	}
	return w;
}

bool decode(const Format& f, const std::vector<int>& w, Values& v) {
	const std::vector<Item>& items = f.frames[0];
	size_t total = 0;
	for (const Item& it : items) total += it.group.empty() ? 2 : 2 * it.bits;
	if (!total) return false;
	// each duration within 25% of what the item expects; the frame's last space is not compared
	auto fit = [&](size_t i, int expect) {
		return i == total - 1 || (i < w.size() && 4LL * std::abs(w[i] - expect) <= expect);
	};
	size_t p = 0;
	for (const Item& it : items) {
		if (it.group.empty()) {
			if (!fit(p, it.mark) || !fit(p + 1, it.space)) return false;
			p += 2;
			continue;
		}
		uint64_t x = 0;
		for (int b = 0; b < it.bits; b++, p += 2) {
			bool zero = fit(p, f.zero.mark) && fit(p + 1, f.zero.space);
			if (!zero && !(fit(p, f.one.mark) && fit(p + 1, f.one.space))) return false;
			if (!zero) x |= 1ULL << b;
		}
		if (it.invert) x = ~x & mask(it.bits);
		auto g = v.find(it.group);
		if (g != v.end() && ((g->second ^ x) & mask(it.bits))) return false;  // read twice, differently
		v[it.group] |= x;
	}
	return true;
}

bool nearFreq(int measured, int freq) { return 20LL * std::abs(measured - freq) <= freq; }
