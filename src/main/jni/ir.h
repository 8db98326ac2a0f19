// Shared parts of libIR_JNI (../shared/DESIGN.md): the handle table, JNI helpers, the XML reader
// and the IR format model with its encoder and decoder.
#pragma once
#include <jni.h>
#include <libxml/tree.h>
#include <cstdint>
#include <functional>
#include <map>
#include <memory>
#include <string>
#include <vector>

typedef std::vector<std::string> Strings;
typedef std::map<std::string, uint64_t> Values;  // group name -> value

// Every native object lives in one table; its Java object keeps the index in its handle field.
struct Obj {
	virtual ~Obj() {}
};
std::shared_ptr<Obj> fetch(JNIEnv* e, jobject o);
void store(JNIEnv* e, jobject o, std::shared_ptr<Obj> p);  // into o's slot, or a new one
void release(JNIEnv* e, jobject o);
JNIEnv* env();  // this thread's

// o's native object; an object without one (an (Object) constructor) reads as an empty one
template <class T> std::shared_ptr<T> self(JNIEnv* e, jobject o) {
	auto p = std::dynamic_pointer_cast<T>(fetch(e, o));
	return p ? p : std::make_shared<T>();
}

#define J(ret, cls, name) extern "C" JNIEXPORT ret JNICALL Java_com_pridaza_remote_1nat_##cls##_##name
#define LIFE(cls, T)                                                                          \
	J(void, cls, natInit)(JNIEnv*, jclass) {}                                                 \
	J(jboolean, cls, nativeConstruct)(JNIEnv * e, jobject o) {                                \
		store(e, o, std::make_shared<T>());                                                   \
		return true;                                                                          \
	}                                                                                         \
	J(void, cls, nativeFinalize)(JNIEnv * e, jobject o) { release(e, o); }

std::string str(JNIEnv* e, jstring s);
jstring jstr(JNIEnv* e, const std::string& s);
std::vector<uint8_t> bytes(JNIEnv* e, jbyteArray a);
jbyteArray bytes(JNIEnv* e, const std::vector<uint8_t>& v);
std::vector<int> ints(JNIEnv* e, jintArray a);
jintArray ints(JNIEnv* e, const std::vector<int>& v);
jobjectArray strings(JNIEnv* e, const Strings& v);
jobject make(JNIEnv* e, const char* cls, bool objectConstructor = false);
void setObject(JNIEnv* e, jobject o, const char* name, const char* sig, jobject v);
void setString(JNIEnv* e, jobject o, const char* name, const std::string& v);
void setInt(JNIEnv* e, jobject o, const char* name, jint v);
void setLong(JNIEnv* e, jobject o, const char* name, jlong v);

template <class F> jobjectArray array(JNIEnv* e, const char* cls, size_t n, F item) {
	jclass c = e->FindClass(cls);
	jobjectArray a = e->NewObjectArray(n, c, nullptr);
	for (size_t i = 0; i < n; i++) {
		jobject x = item(i);
		e->SetObjectArrayElement(a, i, x);
		e->DeleteLocalRef(x);
	}
	return a;
}

// IDs are matched ignoring case
bool same(const std::string& a, const std::string& b);
void addUnique(Strings& v, const std::string& s);
template <class C> int indexOf(const C& items, const std::string& id) {
	for (size_t i = 0; i < items.size(); i++)
		if (same(items[i].id, id)) return i;
	return -1;
}
template <class C> Strings ids(const C& items) {
	Strings v;
	for (auto& x : items) v.push_back(x.id);
	return v;
}

// XML reader
bool readFile(const std::string& path, bool gzip, std::string& out);
bool withXml(const std::string& text, const std::function<bool(xmlNode*)>& f);
bool is(xmlNode* n, const char* name);
xmlNode* findElement(xmlNode* n, const char* name);  // n, its siblings or their descendants
std::vector<xmlNode*> children(xmlNode* n, const char* name);
bool attr(xmlNode* n, const char* name, std::string& v);
std::string attr(xmlNode* n, const char* name);
bool toNum(const std::string& s, uint64_t& v);
template <class T> bool num(xmlNode* n, const char* name, T& v) {
	uint64_t u;
	if (!toNum(attr(n, name), u)) return false;
	v = (T)u;
	return true;
}

// Parses a document's root element into T; null when it does not parse.
template <class T> std::shared_ptr<T> fromText(const std::string& text) {
	auto p = std::make_shared<T>();
	return withXml(text, [&](xmlNode* n) { return parse(n, *p); }) ? p : nullptr;
}
template <class T> std::shared_ptr<T> fromFile(const std::string& path, bool gzip) {
	std::string text;
	return readFile(path, gzip, text) ? fromText<T>(text) : nullptr;
}
template <class T> jboolean keep(JNIEnv* e, jobject o, std::shared_ptr<T> p) {
	if (p) store(e, o, p);
	return p != nullptr;
}
#define LOADERS(cls, T, buffer)                                                               \
	J(jboolean, cls, buffer)(JNIEnv * e, jobject o, jbyteArray a) {                           \
		auto b = bytes(e, a);                                                                 \
		return keep(e, o, fromText<T>(std::string(b.begin(), b.end())));                     \
	}                                                                                         \
	J(jboolean, cls, loadXmlFile2)(JNIEnv * e, jobject o, jstring path, jboolean gzip) {      \
		return keep(e, o, fromFile<T>(str(e, path), gzip));                                   \
	}

// IR format: a pulse item has no group; frames are normal, repeat, release
struct Item {
	std::string group;
	int mark = 0, space = 0, bits = 0;
	bool invert = false;
};
struct Format : Obj {
	std::string id;
	int freq = 0;
	Item zero, one;
	std::vector<Item> frames[3];
	bool has[3] = {};
};
bool parse(xmlNode* n, Format& f);
std::vector<int> encode(const Format& f, int type, const Values& v);
bool decode(const Format& f, const std::vector<int>& wave, Values& v);  // the normal frame
bool nearFreq(int measured, int freq);                                  // within 5%
