// UART commands, compressed IR data, and the matchers of learned signals (../shared/DESIGN.md).
#include "ir.h"

#include <algorithm>
#include <numeric>

#include "com_pridaza_remote_nat_ac_matcher_ACMatcher.h"
#include "com_pridaza_remote_nat_converter_IRCompressData.h"
#include "com_pridaza_remote_nat_converter_IRUartCmd.h"
#include "com_pridaza_remote_nat_converter_IRUncompressData.h"
#include "com_pridaza_remote_nat_ir_reader_FormatMatcher.h"

typedef std::vector<uint8_t> Bytes;

// A5 LEN_HI LEN_LO CMD PAYLOAD... SUM
static Bytes makeCommand(uint8_t id, const Bytes& payload) {
	Bytes c = {0xA5, uint8_t(payload.size() >> 8), uint8_t(payload.size()), id};
	c.insert(c.end(), payload.begin(), payload.end());
	c.push_back(std::accumulate(c.begin(), c.end(), 0));
	return c;
}

static bool parseCommand(const Bytes& c, uint8_t* id, Bytes* payload) {
	if (c.size() < 5 || c[0] != 0xA5 || c.size() != size_t((c[1] << 8 | c[2]) + 5) ||
	    uint8_t(std::accumulate(c.begin(), c.end() - 1, 0)) != c.back())
		return false;
	if (id) *id = c[3];
	if (payload) payload->assign(c.begin() + 4, c.end() - 1);
	return true;
}

// FREQ_HI FREQ_LO N D1_HI D1_LO ... DN_HI DN_LO COUNT_HI COUNT_LO I1 ... ICOUNT
static bool compress(int freq, const std::vector<int>& w, Bytes& out) {
	std::vector<int> table;
	if (w.empty() || w.size() > 65535 || freq < 0 || freq > 65535) return false;
	for (int d : w) {
		if (d < 0 || d > 65535) return false;
		if (std::find(table.begin(), table.end(), d) == table.end()) table.push_back(d);
	}
	if (table.size() > 255) return false;
	out = {uint8_t(freq >> 8), uint8_t(freq), uint8_t(table.size())};
	for (int d : table) out.insert(out.end(), {uint8_t(d >> 8), uint8_t(d)});
	out.insert(out.end(), {uint8_t(w.size() >> 8), uint8_t(w.size())});
	for (int d : w) out.push_back(std::find(table.begin(), table.end(), d) - table.begin());
	return true;
}

static bool uncompress(const Bytes& p, int& freq, std::vector<int>& w) {
	if (p.size() < 3) return false;
	size_t n = p[2], at = 3 + 2 * n;
	if (p.size() < at + 2 || p.size() != at + 2 + (p[at] << 8 | p[at + 1])) return false;
	freq = p[0] << 8 | p[1];
	w.clear();
	for (size_t i = at + 2; i < p.size(); i++) {
		if (p[i] >= n) return false;
		w.push_back(p[3 + 2 * p[i]] << 8 | p[4 + 2 * p[i]]);
	}
	return true;
}

// a whole command's bytes, checked, with compressed IR data as its payload
static bool learn(const Bytes& cmd, int& freq, std::vector<int>& w) {
	Bytes p;
	return parseCommand(cmd, nullptr, &p) && uncompress(p, freq, w);
}

struct Command : Obj {
	Bytes bytes;
};
LIFE(converter_IRUartCmd, Command)
J(jboolean, converter_IRUartCmd, natLoad1)(JNIEnv* e, jobject o, jbyte id, jbyteArray payload) {
	Bytes p = bytes(e, payload);
	if (p.size() > 65535) return false;
	self<Command>(e, o)->bytes = makeCommand(id, p);
	return true;
}
J(jboolean, converter_IRUartCmd, natLoad2)(JNIEnv* e, jobject o, jbyteArray data) {
	auto c = self<Command>(e, o);
	c->bytes = bytes(e, data);
	return parseCommand(c->bytes, nullptr, nullptr);
}
J(jboolean, converter_IRUartCmd, natIsValid)(JNIEnv* e, jobject o) {
	return parseCommand(self<Command>(e, o)->bytes, nullptr, nullptr);
}
J(jbyte, converter_IRUartCmd, natGetCommandId)(JNIEnv* e, jobject o) {
	uint8_t id = 0;
	parseCommand(self<Command>(e, o)->bytes, &id, nullptr);
	return id;
}
J(jbyteArray, converter_IRUartCmd, natGetPayload)(JNIEnv* e, jobject o) {
	Bytes p;
	return parseCommand(self<Command>(e, o)->bytes, nullptr, &p) ? bytes(e, p) : nullptr;
}
J(jbyteArray, converter_IRUartCmd, natGetCommandBytes)(JNIEnv* e, jobject o) { return bytes(e, self<Command>(e, o)->bytes); }

struct Compressed : Obj {
	Bytes data;
};
LIFE(converter_IRCompressData, Compressed)
J(jboolean, converter_IRCompressData, natLoad)(JNIEnv* e, jobject o, jint freq, jintArray wave) {
	auto c = self<Compressed>(e, o);
	c->data.clear();
	return compress(freq, ints(e, wave), c->data);
}
J(jbyteArray, converter_IRCompressData, natGetCompressedData)(JNIEnv* e, jobject o) {
	auto c = self<Compressed>(e, o);
	return c->data.empty() ? nullptr : bytes(e, c->data);
}

struct Uncompressed : Obj {
	int freq = -1;
	std::vector<int> wave;
};
LIFE(converter_IRUncompressData, Uncompressed)
J(jboolean, converter_IRUncompressData, natLoad)(JNIEnv* e, jobject o, jbyteArray cmd) {
	auto u = self<Uncompressed>(e, o);
	return learn(bytes(e, cmd), u->freq, u->wave);
}
J(jint, converter_IRUncompressData, natGetCarrierFrequency)(JNIEnv* e, jobject o) { return self<Uncompressed>(e, o)->freq; }
J(jintArray, converter_IRUncompressData, natGetUncompressedData)(JNIEnv* e, jobject o) {
	return ints(e, self<Uncompressed>(e, o)->wave);
}

// The formats a matcher knows: the first irformat element of each file added.
struct Formats : Obj {
	std::vector<std::shared_ptr<Format>> formats;
	bool add(const std::string& path) {
		std::string text;
		auto f = std::make_shared<Format>();
		if (!readFile(path, false, text) ||
		    !withXml(text, [&](xmlNode* n) { return (n = findElement(n, "irformat")) && parse(n, *f); }))
			return false;
		formats.push_back(f);
		return true;
	}
};

struct Match {
	std::string id;
	uint64_t custom, key;
};
struct FormatMatch : Formats {
	std::vector<Match> best, possible;
};
LIFE(ir_1reader_FormatMatcher, FormatMatch)
J(jboolean, ir_1reader_FormatMatcher, natAddFormat)(JNIEnv* e, jobject o, jstring path, jboolean) {
	return self<FormatMatch>(e, o)->add(str(e, path));
}
J(void, ir_1reader_FormatMatcher, natLoadLearningData)(JNIEnv* e, jobject o, jbyteArray data) {
	auto m = self<FormatMatch>(e, o);
	m->best.clear();
	m->possible.clear();
	int freq;
	std::vector<int> w;
	if (!learn(bytes(e, data), freq, w)) return;
	for (auto& f : m->formats) {
		Values v;
		if (decode(*f, w, v)) (nearFreq(freq, f->freq) ? m->best : m->possible).push_back({f->id, v["custom_code"], v["key_code"]});
	}
}
#define MATCHES(Kind, list)                                                                          \
	J(jint, ir_1reader_FormatMatcher, natGetNumberOf##Kind##es)(JNIEnv * e, jobject o) {             \
		return self<FormatMatch>(e, o)->list.size();                                                 \
	}                                                                                                \
	J(jstring, ir_1reader_FormatMatcher, natGet##Kind##FormatId)(JNIEnv * e, jobject o, jint i) {    \
		auto m = self<FormatMatch>(e, o);                                                            \
		return i >= 0 && i < (jint)m->list.size() ? jstr(e, m->list[i].id) : nullptr;                \
	}                                                                                                \
	J(jlong, ir_1reader_FormatMatcher, natGetCustomCodeOf##Kind)(JNIEnv * e, jobject o, jint i) {    \
		auto m = self<FormatMatch>(e, o);                                                            \
		return i >= 0 && i < (jint)m->list.size() ? m->list[i].custom : -1;                          \
	}                                                                                                \
	J(jlong, ir_1reader_FormatMatcher, natGetKeyCodeOf##Kind)(JNIEnv * e, jobject o, jint i) {       \
		auto m = self<FormatMatch>(e, o);                                                            \
		return i >= 0 && i < (jint)m->list.size() ? m->list[i].key : -1;                             \
	}
MATCHES(BestMatch, best)
MATCHES(PossibleMatch, possible)

// the first format added whose normal frame decodes with the carrier within 5%
static jstring firstMatch(JNIEnv* e, jobject o, const std::vector<int>& w, int freq) {
	for (auto& f : self<Formats>(e, o)->formats) {
		Values v;
		if (nearFreq(freq, f->freq) && decode(*f, w, v)) return jstr(e, f->id);
	}
	return nullptr;
}
LIFE(ac_matcher_ACMatcher, Formats)
J(jboolean, ac_matcher_ACMatcher, natAddIRFormat)(JNIEnv* e, jobject o, jstring path, jboolean) {
	return self<Formats>(e, o)->add(str(e, path));
}
J(jint, ac_matcher_ACMatcher, natGetAllIRFormatCount)(JNIEnv* e, jobject o) { return self<Formats>(e, o)->formats.size(); }
J(jstring, ac_matcher_ACMatcher, natMatch___3II)(JNIEnv* e, jobject o, jintArray raw, jint freq) {
	return firstMatch(e, o, ints(e, raw), freq);
}
J(jstring, ac_matcher_ACMatcher, natMatch___3B)(JNIEnv* e, jobject o, jbyteArray data) {
	int freq;
	std::vector<int> w;
	return learn(bytes(e, data), freq, w) ? firstMatch(e, o, w, freq) : nullptr;
}
