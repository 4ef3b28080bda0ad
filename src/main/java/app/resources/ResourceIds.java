/*
 * Holds two kinds of static lookup tables: a run of int index constants written in hex, valued
 * from 0 to 0x42 (66), and 135 int arrays, each listing its values in ascending numeric order with
 * no value repeated inside one array. An index constant is a zero-based position and only has
 * meaning against the array it is used with, so it must stay below that array's length; nothing in
 * the class records which constant goes with which array. The class is abstract and has only
 * static members, so it is used through its name. Array values fall in two bands, one between
 * 16842000 and 16845000 and one between 2130968000 and 2130970000, and because each array is
 * sorted the lower-band values always come first.
 */
package app.resources;

/**
 * Attribute id arrays and the index constants into them.
 */
public abstract class ResourceIds {

    /**
     * The eight-digit hex form is only formatting: 0x0000000a equals 10, so ATTR_1 selects the
     * eleventh element and fits only an array with at least 11 entries, such as STYLEABLE_1 with
     * 29, but not STYLEABLE_5 with 6.
     */
    public static final int ATTR_1 = 0x0000000a;
    /**
     * 0x27 is 2*16 + 7 = 39, so the array it is used with needs at least 40 entries; of the arrays
     * below that holds only for STYLEABLE_18, 26, 35, 36, 38, 63 and 125.
     */
    public static final int ATTR_2 = 0x00000027;
    /**
     * ATTR_3, ATTR_7 and ATTR_14 all equal 5; equal index values reach the same element only when
     * they are paired with the same array, so duplicates across constants do not clash.
     */
    public static final int ATTR_3 = 0x00000005;
    /**
     * ATTR_4 and ATTR_6 share the value 4; changing one leaves the other untouched, since each is
     * its own compile-time constant.
     */
    public static final int ATTR_4 = 0x00000004;
    public static final int ATTR_5 = 0x0000000e;
    public static final int ATTR_6 = 0x00000004;
    public static final int ATTR_7 = 0x00000005;
    public static final int ATTR_8 = 0x0000000e;
    /**
     * Zero is the first position and is valid for every non-empty array below; STYLEABLE_4 is
     * empty, so even index 0 would throw ArrayIndexOutOfBoundsException there.
     */
    public static final int ATTR_9 = 0x00000000;
    public static final int ATTR_10 = 0x0000000b;
    /**
     * 0x28 = 40 needs at least 41 entries, which the same seven arrays listed for 0x27 provide,
     * STYLEABLE_26 included, since it has 42.
     */
    public static final int ATTR_11 = 0x00000028;
    public static final int ATTR_12 = 0x00000000;
    public static final int ATTR_13 = 0x0000000f;
    public static final int ATTR_14 = 0x00000005;
    public static final int ATTR_15 = 0x00000006;
    public static final int ATTR_16 = 0x0000000f;
    public static final int ATTR_17 = 0x00000001;
    public static final int ATTR_18 = 0x0000000c;
    /**
     * 0x29 = 41 is exactly the last position of STYLEABLE_26, whose 42 entries run from 0 to 41.
     */
    public static final int ATTR_19 = 0x00000029;
    public static final int ATTR_20 = 0x00000001;
    public static final int ATTR_21 = 0x00000010;
    public static final int ATTR_22 = 0x00000006;
    public static final int ATTR_23 = 0x00000007;
    public static final int ATTR_24 = 0x00000010;
    public static final int ATTR_25 = 0x00000002;
    public static final int ATTR_26 = 0x0000000d;
    public static final int ATTR_27 = 0x00000002;
    public static final int ATTR_28 = 0x00000011;
    public static final int ATTR_29 = 0x00000009;
    public static final int ATTR_30 = 0x00000008;
    public static final int ATTR_31 = 0x00000011;
    public static final int ATTR_32 = 0x00000000;
    public static final int ATTR_33 = 0x0000000e;
    public static final int ATTR_34 = 0x00000000;
    public static final int ATTR_35 = 0x00000003;
    /**
     * 0x12 = 18 needs at least 19 entries: it fits STYLEABLE_1 with 29 entries but would be out of
     * range for short arrays such as STYLEABLE_13 with 3.
     */
    public static final int ATTR_36 = 0x00000012;
    public static final int ATTR_37 = 0x0000000a;
    public static final int ATTR_38 = 0x00000009;
    public static final int ATTR_39 = 0x00000012;
    public static final int ATTR_40 = 0x00000001;
    public static final int ATTR_41 = 0x0000000f;
    public static final int ATTR_42 = 0x00000001;
    public static final int ATTR_43 = 0x00000004;
    public static final int ATTR_44 = 0x00000013;
    public static final int ATTR_45 = 0x0000000a;
    public static final int ATTR_46 = 0x00000013;
    public static final int ATTR_47 = 0x00000000;
    public static final int ATTR_48 = 0x00000002;
    public static final int ATTR_49 = 0x00000010;
    public static final int ATTR_50 = 0x00000002;
    public static final int ATTR_51 = 0x00000005;
    /**
     * 0x14 = 20 needs at least 21 entries; STYLEABLE_59 and STYLEABLE_61 hold exactly 20, so their
     * last position is 19, one below this value.
     */
    public static final int ATTR_52 = 0x00000014;
    public static final int ATTR_53 = 0x00000000;
    public static final int ATTR_54 = 0x0000000b;
    public static final int ATTR_55 = 0x00000014;
    public static final int ATTR_56 = 0x00000001;
    public static final int ATTR_57 = 0x00000003;
    public static final int ATTR_58 = 0x00000011;
    public static final int ATTR_59 = 0x00000003;
    public static final int ATTR_60 = 0x00000006;
    public static final int ATTR_61 = 0x00000015;
    public static final int ATTR_62 = 0x00000002;
    public static final int ATTR_63 = 0x0000000c;
    public static final int ATTR_64 = 0x00000015;
    public static final int ATTR_65 = 0x00000002;
    public static final int ATTR_66 = 0x00000004;
    public static final int ATTR_67 = 0x00000012;
    public static final int ATTR_68 = 0x00000004;
    public static final int ATTR_69 = 0x00000007;
    public static final int ATTR_70 = 0x00000016;
    public static final int ATTR_71 = 0x00000003;
    public static final int ATTR_72 = 0x0000000d;
    public static final int ATTR_73 = 0x00000016;
    public static final int ATTR_74 = 0x00000003;
    public static final int ATTR_75 = 0x00000005;
    public static final int ATTR_76 = 0x00000013;
    public static final int ATTR_77 = 0x00000005;
    /**
     * Zero values recur throughout the list; each one picks the lowest-sorted value of whatever
     * array it is applied to.
     */
    public static final int ATTR_78 = 0x00000000;
    public static final int ATTR_79 = 0x00000008;
    /**
     * 0x17 = 23 is one past the end of STYLEABLE_31 and STYLEABLE_85, which each hold 23 entries
     * indexed 0 to 22.
     */
    public static final int ATTR_80 = 0x00000017;
    public static final int ATTR_81 = 0x00000004;
    public static final int ATTR_82 = 0x0000000e;
    public static final int ATTR_83 = 0x00000017;
    public static final int ATTR_84 = 0x00000004;
    public static final int ATTR_85 = 0x00000006;
    public static final int ATTR_86 = 0x00000014;
    public static final int ATTR_87 = 0x00000006;
    public static final int ATTR_88 = 0x00000002;
    public static final int ATTR_89 = 0x00000000;
    public static final int ATTR_90 = 0x00000009;
    public static final int ATTR_91 = 0x00000018;
    public static final int ATTR_92 = 0x00000005;
    public static final int ATTR_93 = 0x0000000f;
    public static final int ATTR_94 = 0x00000018;
    public static final int ATTR_95 = 0x00000005;
    public static final int ATTR_96 = 0x00000007;
    public static final int ATTR_97 = 0x00000003;
    public static final int ATTR_98 = 0x00000001;
    public static final int ATTR_99 = 0x00000000;
    public static final int ATTR_100 = 0x00000019;
    public static final int ATTR_101 = 0x00000006;
    public static final int ATTR_102 = 0x00000010;
    public static final int ATTR_103 = 0x00000019;
    public static final int ATTR_104 = 0x00000006;
    public static final int ATTR_105 = 0x00000008;
    public static final int ATTR_106 = 0x00000000;
    public static final int ATTR_107 = 0x00000004;
    public static final int ATTR_108 = 0x00000000;
    public static final int ATTR_109 = 0x00000001;
    /**
     * 0x1a = 26 equals the length of STYLEABLE_122, so against that array it would fall one past
     * the last position, 25.
     */
    public static final int ATTR_110 = 0x0000001a;
    public static final int ATTR_111 = 0x00000007;
    public static final int ATTR_112 = 0x00000011;
    public static final int ATTR_113 = 0x0000001a;
    public static final int ATTR_114 = 0x00000007;
    public static final int ATTR_115 = 0x00000009;
    public static final int ATTR_116 = 0x00000003;
    public static final int ATTR_117 = 0x00000001;
    public static final int ATTR_118 = 0x00000005;
    public static final int ATTR_119 = 0x00000001;
    public static final int ATTR_120 = 0x00000002;
    public static final int ATTR_121 = 0x0000001b;
    public static final int ATTR_122 = 0x00000008;
    public static final int ATTR_123 = 0x00000012;
    public static final int ATTR_124 = 0x0000001b;
    public static final int ATTR_125 = 0x0000000a;
    public static final int ATTR_126 = 0x00000002;
    public static final int ATTR_127 = 0x00000002;
    public static final int ATTR_128 = 0x00000003;
    /**
     * 0x1e = 30 fits STYLEABLE_96 with 35 entries but not STYLEABLE_127 with 30, whose last
     * position is 29.
     */
    public static final int ATTR_129 = 0x0000001e;
    public static final int ATTR_130 = 0x00000009;
    public static final int ATTR_131 = 0x00000013;
    public static final int ATTR_132 = 0x0000001c;
    public static final int ATTR_133 = 0x0000000b;
    public static final int ATTR_134 = 0x00000000;
    /**
     * Several consecutive constants here hold 0; each stays independent, so editing one shifts
     * nothing else.
     */
    public static final int ATTR_135 = 0x00000000;
    public static final int ATTR_136 = 0x00000003;
    public static final int ATTR_137 = 0x00000004;
    public static final int ATTR_138 = 0x0000001f;
    public static final int ATTR_139 = 0x0000000a;
    public static final int ATTR_140 = 0x00000014;
    public static final int ATTR_141 = 0x0000001d;
    public static final int ATTR_142 = 0x00000001;
    public static final int ATTR_143 = 0x00000000;
    public static final int ATTR_144 = 0x00000001;
    public static final int ATTR_145 = 0x00000000;
    public static final int ATTR_146 = 0x00000004;
    /**
     * 0x20 = 32 needs at least 33 entries; STYLEABLE_96 with 35 qualifies, STYLEABLE_127 with 30
     * does not.
     */
    public static final int ATTR_147 = 0x00000020;
    public static final int ATTR_148 = 0x0000000b;
    public static final int ATTR_149 = 0x00000015;
    public static final int ATTR_150 = 0x0000001e;
    public static final int ATTR_151 = 0x00000001;
    public static final int ATTR_152 = 0x00000003;
    public static final int ATTR_153 = 0x00000001;
    public static final int ATTR_154 = 0x00000001;
    public static final int ATTR_155 = 0x00000005;
    public static final int ATTR_156 = 0x00000000;
    public static final int ATTR_157 = 0x00000021;
    public static final int ATTR_158 = 0x0000000c;
    public static final int ATTR_159 = 0x00000016;
    public static final int ATTR_160 = 0x0000001f;
    public static final int ATTR_161 = 0x00000002;
    public static final int ATTR_162 = 0x00000004;
    public static final int ATTR_163 = 0x00000000;
    public static final int ATTR_164 = 0x00000002;
    public static final int ATTR_165 = 0x00000006;
    public static final int ATTR_166 = 0x00000001;
    /**
     * 0x22 = 34 is the last position of STYLEABLE_96, which holds 35 entries.
     */
    public static final int ATTR_167 = 0x00000022;
    public static final int ATTR_168 = 0x0000000d;
    public static final int ATTR_169 = 0x00000017;
    public static final int ATTR_170 = 0x00000020;
    public static final int ATTR_171 = 0x00000003;
    public static final int ATTR_172 = 0x00000005;
    public static final int ATTR_173 = 0x00000000;
    public static final int ATTR_174 = 0x00000001;
    public static final int ATTR_175 = 0x00000007;
    public static final int ATTR_176 = 0x00000002;
    public static final int ATTR_177 = 0x0000000e;
    public static final int ATTR_178 = 0x00000018;
    public static final int ATTR_179 = 0x00000021;
    public static final int ATTR_180 = 0x00000004;
    public static final int ATTR_181 = 0x00000006;
    public static final int ATTR_182 = 0x00000001;
    public static final int ATTR_183 = 0x00000002;
    public static final int ATTR_184 = 0x00000000;
    public static final int ATTR_185 = 0x0000000b;
    public static final int ATTR_186 = 0x00000003;
    public static final int ATTR_187 = 0x0000000f;
    public static final int ATTR_188 = 0x00000019;
    public static final int ATTR_189 = 0x00000022;
    public static final int ATTR_190 = 0x00000005;
    public static final int ATTR_191 = 0x00000007;
    public static final int ATTR_192 = 0x00000002;
    public static final int ATTR_193 = 0x00000003;
    public static final int ATTR_194 = 0x00000001;
    public static final int ATTR_195 = 0x0000000c;
    public static final int ATTR_196 = 0x00000004;
    public static final int ATTR_197 = 0x00000010;
    public static final int ATTR_198 = 0x00000023;
    public static final int ATTR_199 = 0x00000006;
    public static final int ATTR_200 = 0x00000008;
    public static final int ATTR_201 = 0x00000004;
    public static final int ATTR_202 = 0x00000002;
    public static final int ATTR_203 = 0x00000005;
    public static final int ATTR_204 = 0x00000011;
    public static final int ATTR_205 = 0x00000000;
    /**
     * 0x24 = 36 needs at least 37 entries, which leaves STYLEABLE_26 and the five arrays with 67
     * or more entries.
     */
    public static final int ATTR_206 = 0x00000024;
    public static final int ATTR_207 = 0x00000007;
    public static final int ATTR_208 = 0x00000009;
    public static final int ATTR_209 = 0x00000000;
    public static final int ATTR_210 = 0x00000005;
    public static final int ATTR_211 = 0x00000003;
    public static final int ATTR_212 = 0x00000000;
    public static final int ATTR_213 = 0x00000006;
    public static final int ATTR_214 = 0x00000012;
    public static final int ATTR_215 = 0x00000001;
    public static final int ATTR_216 = 0x00000025;
    public static final int ATTR_217 = 0x00000008;
    public static final int ATTR_218 = 0x0000000a;
    public static final int ATTR_219 = 0x00000001;
    public static final int ATTR_220 = 0x00000006;
    public static final int ATTR_221 = 0x00000004;
    public static final int ATTR_222 = 0x00000001;
    public static final int ATTR_223 = 0x00000007;
    public static final int ATTR_224 = 0x00000013;
    public static final int ATTR_225 = 0x00000002;
    public static final int ATTR_226 = 0x00000026;
    public static final int ATTR_227 = 0x0000000b;
    public static final int ATTR_228 = 0x00000002;
    public static final int ATTR_229 = 0x00000007;
    public static final int ATTR_230 = 0x00000005;
    public static final int ATTR_231 = 0x00000002;
    public static final int ATTR_232 = 0x00000008;
    public static final int ATTR_233 = 0x00000000;
    public static final int ATTR_234 = 0x00000014;
    public static final int ATTR_235 = 0x00000003;
    /**
     * The value 0x27 = 39 appears again here, the same as ATTR_2; the two constants mean the same
     * element only when used with the same array.
     */
    public static final int ATTR_236 = 0x00000027;
    public static final int ATTR_237 = 0x00000000;
    public static final int ATTR_238 = 0x0000000c;
    public static final int ATTR_239 = 0x00000003;
    public static final int ATTR_240 = 0x00000008;
    public static final int ATTR_241 = 0x00000006;
    public static final int ATTR_242 = 0x00000009;
    public static final int ATTR_243 = 0x00000015;
    public static final int ATTR_244 = 0x00000004;
    public static final int ATTR_245 = 0x00000028;
    public static final int ATTR_246 = 0x00000001;
    public static final int ATTR_247 = 0x0000000d;
    public static final int ATTR_248 = 0x00000004;
    public static final int ATTR_249 = 0x00000009;
    public static final int ATTR_250 = 0x00000007;
    public static final int ATTR_251 = 0x00000000;
    public static final int ATTR_252 = 0x0000000a;
    public static final int ATTR_253 = 0x00000000;
    public static final int ATTR_254 = 0x00000005;
    /**
     * 0x29 = 41 repeats the value of ATTR_19.
     */
    public static final int ATTR_255 = 0x00000029;
    public static final int ATTR_256 = 0x00000002;
    public static final int ATTR_257 = 0x0000000e;
    public static final int ATTR_258 = 0x00000005;
    public static final int ATTR_259 = 0x0000000a;
    public static final int ATTR_260 = 0x00000008;
    public static final int ATTR_261 = 0x00000001;
    public static final int ATTR_262 = 0x0000000b;
    public static final int ATTR_263 = 0x00000001;
    public static final int ATTR_264 = 0x00000006;
    /**
     * 0x2a = 42 equals the length of STYLEABLE_26, so from this value upward only STYLEABLE_18,
     * 35, 36, 38, 63 and 125 are long enough.
     */
    public static final int ATTR_265 = 0x0000002a;
    public static final int ATTR_266 = 0x00000003;
    public static final int ATTR_267 = 0x0000000f;
    public static final int ATTR_268 = 0x00000006;
    public static final int ATTR_269 = 0x0000000b;
    public static final int ATTR_270 = 0x00000009;
    public static final int ATTR_271 = 0x00000002;
    public static final int ATTR_272 = 0x0000000c;
    public static final int ATTR_273 = 0x00000000;
    public static final int ATTR_274 = 0x00000007;
    public static final int ATTR_275 = 0x0000002b;
    public static final int ATTR_276 = 0x00000004;
    public static final int ATTR_277 = 0x00000010;
    public static final int ATTR_278 = 0x00000007;
    public static final int ATTR_279 = 0x0000000c;
    public static final int ATTR_280 = 0x0000000a;
    public static final int ATTR_281 = 0x00000003;
    public static final int ATTR_282 = 0x0000000d;
    public static final int ATTR_283 = 0x00000001;
    public static final int ATTR_284 = 0x00000008;
    /**
     * 0x2c = 44 needs at least 45 entries.
     */
    public static final int ATTR_285 = 0x0000002c;
    public static final int ATTR_286 = 0x00000005;
    public static final int ATTR_287 = 0x00000011;
    public static final int ATTR_288 = 0x00000008;
    public static final int ATTR_289 = 0x0000000f;
    public static final int ATTR_290 = 0x0000000b;
    public static final int ATTR_291 = 0x00000004;
    public static final int ATTR_292 = 0x00000002;
    public static final int ATTR_293 = 0x00000009;
    /**
     * 0x2d = 45 needs at least 46 entries; only the six arrays with 67 or more entries meet that.
     */
    public static final int ATTR_294 = 0x0000002d;
    public static final int ATTR_295 = 0x00000006;
    public static final int ATTR_296 = 0x00000012;
    public static final int ATTR_297 = 0x00000009;
    public static final int ATTR_298 = 0x00000010;
    public static final int ATTR_299 = 0x0000000c;
    public static final int ATTR_300 = 0x00000000;
    public static final int ATTR_301 = 0x00000000;
    public static final int ATTR_302 = 0x00000003;
    public static final int ATTR_303 = 0x0000000a;
    public static final int ATTR_304 = 0x0000002e;
    public static final int ATTR_305 = 0x00000007;
    public static final int ATTR_306 = 0x00000013;
    public static final int ATTR_307 = 0x0000000a;
    public static final int ATTR_308 = 0x0000000d;
    public static final int ATTR_309 = 0x00000000;
    public static final int ATTR_310 = 0x00000001;
    public static final int ATTR_311 = 0x00000004;
    public static final int ATTR_312 = 0x0000000c;
    /**
     * 0x2f = 47 needs at least 48 entries.
     */
    public static final int ATTR_313 = 0x0000002f;
    public static final int ATTR_314 = 0x00000008;
    public static final int ATTR_315 = 0x00000014;
    public static final int ATTR_316 = 0x0000000b;
    public static final int ATTR_317 = 0x00000000;
    public static final int ATTR_318 = 0x0000000e;
    public static final int ATTR_319 = 0x00000001;
    public static final int ATTR_320 = 0x00000002;
    public static final int ATTR_321 = 0x00000000;
    public static final int ATTR_322 = 0x00000005;
    public static final int ATTR_323 = 0x0000000e;
    public static final int ATTR_324 = 0x00000030;
    public static final int ATTR_325 = 0x00000009;
    public static final int ATTR_326 = 0x00000015;
    public static final int ATTR_327 = 0x0000000c;
    public static final int ATTR_328 = 0x0000000f;
    public static final int ATTR_329 = 0x00000003;
    public static final int ATTR_330 = 0x00000006;
    public static final int ATTR_331 = 0x00000031;
    public static final int ATTR_332 = 0x0000000a;
    public static final int ATTR_333 = 0x00000016;
    public static final int ATTR_334 = 0x0000000d;
    public static final int ATTR_335 = 0x00000000;
    public static final int ATTR_336 = 0x00000010;
    public static final int ATTR_337 = 0x00000000;
    public static final int ATTR_338 = 0x00000004;
    public static final int ATTR_339 = 0x00000007;
    public static final int ATTR_340 = 0x00000000;
    /**
     * 0x32 = 5*16 + 2 = 50.
     */
    public static final int ATTR_341 = 0x00000032;
    public static final int ATTR_342 = 0x00000000;
    public static final int ATTR_343 = 0x0000000b;
    public static final int ATTR_344 = 0x00000017;
    public static final int ATTR_345 = 0x0000000e;
    public static final int ATTR_346 = 0x00000001;
    public static final int ATTR_347 = 0x00000013;
    public static final int ATTR_348 = 0x00000001;
    public static final int ATTR_349 = 0x00000000;
    public static final int ATTR_350 = 0x00000033;
    public static final int ATTR_351 = 0x00000001;
    public static final int ATTR_352 = 0x00000018;
    public static final int ATTR_353 = 0x0000000f;
    public static final int ATTR_354 = 0x00000014;
    public static final int ATTR_355 = 0x00000000;
    public static final int ATTR_356 = 0x00000001;
    public static final int ATTR_357 = 0x00000000;
    public static final int ATTR_358 = 0x00000034;
    public static final int ATTR_359 = 0x00000002;
    public static final int ATTR_360 = 0x00000000;
    public static final int ATTR_361 = 0x00000019;
    public static final int ATTR_362 = 0x00000010;
    public static final int ATTR_363 = 0x00000000;
    public static final int ATTR_364 = 0x00000001;
    public static final int ATTR_365 = 0x00000002;
    public static final int ATTR_366 = 0x00000001;
    /**
     * 0x35 = 53.
     */
    public static final int ATTR_367 = 0x00000035;
    public static final int ATTR_368 = 0x00000003;
    public static final int ATTR_369 = 0x00000001;
    public static final int ATTR_370 = 0x0000001a;
    public static final int ATTR_371 = 0x00000011;
    public static final int ATTR_372 = 0x00000000;
    public static final int ATTR_373 = 0x00000001;
    public static final int ATTR_374 = 0x00000002;
    public static final int ATTR_375 = 0x00000003;
    public static final int ATTR_376 = 0x00000002;
    public static final int ATTR_377 = 0x00000036;
    public static final int ATTR_378 = 0x00000004;
    public static final int ATTR_379 = 0x0000001b;
    public static final int ATTR_380 = 0x00000012;
    public static final int ATTR_381 = 0x00000000;
    public static final int ATTR_382 = 0x00000001;
    public static final int ATTR_383 = 0x00000002;
    public static final int ATTR_384 = 0x00000003;
    public static final int ATTR_385 = 0x00000004;
    public static final int ATTR_386 = 0x00000003;
    public static final int ATTR_387 = 0x00000037;
    public static final int ATTR_388 = 0x00000005;
    public static final int ATTR_389 = 0x00000000;
    public static final int ATTR_390 = 0x0000001c;
    public static final int ATTR_391 = 0x00000013;
    public static final int ATTR_392 = 0x00000001;
    public static final int ATTR_393 = 0x00000002;
    public static final int ATTR_394 = 0x00000004;
    public static final int ATTR_395 = 0x00000005;
    public static final int ATTR_396 = 0x00000004;
    /**
     * 0x38 = 56.
     */
    public static final int ATTR_397 = 0x00000038;
    public static final int ATTR_398 = 0x00000006;
    public static final int ATTR_399 = 0x00000001;
    public static final int ATTR_400 = 0x0000001d;
    public static final int ATTR_401 = 0x00000014;
    public static final int ATTR_402 = 0x00000002;
    public static final int ATTR_403 = 0x00000000;
    public static final int ATTR_404 = 0x00000005;
    public static final int ATTR_405 = 0x00000006;
    public static final int ATTR_406 = 0x00000005;
    /**
     * 0x3b = 59; the values need not be consecutive, and 0x39 and 0x3a do not occur among these
     * constants.
     */
    public static final int ATTR_407 = 0x0000003b;
    public static final int ATTR_408 = 0x00000007;
    public static final int ATTR_409 = 0x00000002;
    public static final int ATTR_410 = 0x0000001e;
    public static final int ATTR_411 = 0x00000015;
    public static final int ATTR_412 = 0x00000001;
    public static final int ATTR_413 = 0x00000001;
    public static final int ATTR_414 = 0x00000006;
    public static final int ATTR_415 = 0x00000007;
    public static final int ATTR_416 = 0x00000000;
    public static final int ATTR_417 = 0x00000006;
    public static final int ATTR_418 = 0x0000003c;
    public static final int ATTR_419 = 0x00000003;
    public static final int ATTR_420 = 0x0000001f;
    public static final int ATTR_421 = 0x00000016;
    public static final int ATTR_422 = 0x00000002;
    public static final int ATTR_423 = 0x00000002;
    public static final int ATTR_424 = 0x00000007;
    public static final int ATTR_425 = 0x00000008;
    public static final int ATTR_426 = 0x00000007;
    public static final int ATTR_427 = 0x0000003d;
    public static final int ATTR_428 = 0x00000004;
    public static final int ATTR_429 = 0x00000020;
    public static final int ATTR_430 = 0x00000003;
    public static final int ATTR_431 = 0x00000008;
    public static final int ATTR_432 = 0x00000009;
    public static final int ATTR_433 = 0x00000008;
    /**
     * 0x3e = 62.
     */
    public static final int ATTR_434 = 0x0000003e;
    public static final int ATTR_435 = 0x00000000;
    public static final int ATTR_436 = 0x00000005;
    public static final int ATTR_437 = 0x00000021;
    public static final int ATTR_438 = 0x00000000;
    public static final int ATTR_439 = 0x00000004;
    public static final int ATTR_440 = 0x00000009;
    public static final int ATTR_441 = 0x00000000;
    public static final int ATTR_442 = 0x00000009;
    public static final int ATTR_443 = 0x0000003f;
    public static final int ATTR_444 = 0x00000001;
    public static final int ATTR_445 = 0x00000006;
    public static final int ATTR_446 = 0x00000022;
    public static final int ATTR_447 = 0x00000001;
    public static final int ATTR_448 = 0x00000006;
    public static final int ATTR_449 = 0x00000000;
    public static final int ATTR_450 = 0x0000000a;
    public static final int ATTR_451 = 0x00000000;
    public static final int ATTR_452 = 0x00000001;
    public static final int ATTR_453 = 0x0000000a;
    /**
     * 0x40 = 64 needs at least 65 entries.
     */
    public static final int ATTR_454 = 0x00000040;
    public static final int ATTR_455 = 0x00000002;
    public static final int ATTR_456 = 0x00000007;
    public static final int ATTR_457 = 0x00000023;
    public static final int ATTR_458 = 0x00000007;
    public static final int ATTR_459 = 0x00000001;
    public static final int ATTR_460 = 0x0000000b;
    public static final int ATTR_461 = 0x00000001;
    public static final int ATTR_462 = 0x00000002;
    public static final int ATTR_463 = 0x0000000b;
    /**
     * 0x41 = 65 needs at least 66 entries.
     */
    public static final int ATTR_464 = 0x00000041;
    public static final int ATTR_465 = 0x00000008;
    public static final int ATTR_466 = 0x00000024;
    public static final int ATTR_467 = 0x00000003;
    public static final int ATTR_468 = 0x00000008;
    public static final int ATTR_469 = 0x00000002;
    public static final int ATTR_470 = 0x0000000c;
    public static final int ATTR_471 = 0x00000002;
    public static final int ATTR_472 = 0x00000003;
    public static final int ATTR_473 = 0x0000000c;
    /**
     * 0x42 = 66 is the largest index constant; only STYLEABLE_18, 35, 36, 38, 63 and 125 hold 67
     * or more entries, and for STYLEABLE_63 and STYLEABLE_125, which hold exactly 67, it is the
     * last position.
     */
    public static final int ATTR_474 = 0x00000042;
    public static final int ATTR_475 = 0x00000009;
    public static final int ATTR_476 = 0x00000025;
    public static final int ATTR_477 = 0x00000004;
    public static final int ATTR_478 = 0x00000009;
    public static final int ATTR_479 = 0x00000003;
    public static final int ATTR_480 = 0x0000000d;
    public static final int ATTR_481 = 0x00000003;
    public static final int ATTR_482 = 0x00000004;
    /**
     * ATTR_483 is the final constant, 0x0d = 13, needing an array of at least 14 entries.
     */
    public static final int ATTR_483 = 0x0000000d;


    /**
     * 29 values at positions 0 to 28, all in the upper band. Five of them also appear in
     * STYLEABLE_5 at other positions: 2130969059 is position 13 here but position 3 there, so an
     * index fitted to one array is wrong for the other.
     */
    public static final int[] STYLEABLE_1 = {
            2130968653, 2130968660, 2130968661, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859,
            2130968860, 2130968900, 2130968923, 2130968924, 2130968955, 2130969059, 2130969066, 2130969074,
            2130969075, 2130969079, 2130969115, 2130969155, 2130969274, 2130969368, 2130969439, 2130969446,
            2130969447, 2130969630, 2130969634, 2130969749, 2130969762
    };
    /**
     * One value, so only position 0 is valid; the same value opens STYLEABLE_40, STYLEABLE_65 and
     * STYLEABLE_96.
     */
    public static final int[] STYLEABLE_2 = {
            16842931
    };
    /**
     * One value at position 0; it is also position 0 of STYLEABLE_25.
     */
    public static final int[] STYLEABLE_3 = {
            16843071
    };
    /**
     * Empty: length 0, so a loop over it runs zero times and any indexed read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_4 = {};
    /**
     * Six values at positions 0 to 5. Positions 0 and 1 match STYLEABLE_1, but position 2 differs:
     * 2130968780 here against 2130968661 there.
     */
    public static final int[] STYLEABLE_5 = {
            2130968653, 2130968660, 2130968780, 2130969059, 2130969634, 2130969762
    };
    /**
     * Two upper-band values at positions 0 and 1.
     */
    public static final int[] STYLEABLE_6 = {
            2130968978, 2130969121
    };
    /**
     * Eight values: one lower-band value at position 0, then seven upper-band values at 1 to 7.
     */
    public static final int[] STYLEABLE_7 = {
            16842994, 2130968714, 2130968715, 2130969263, 2130969264, 2130969364, 2130969507, 2130969521
    };
    /**
     * Six lower-band values, identical in order to STYLEABLE_116; each initializer creates its own
     * array object, so editing one declaration leaves the other unchanged.
     */
    public static final int[] STYLEABLE_8 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Two values; 16843161 sits at position 1 here, position 0 of STYLEABLE_10 and is the only
     * value of STYLEABLE_117.
     */
    public static final int[] STYLEABLE_9 = {
            16842960, 16843161
    };
    /**
     * Four lower-band values; positions 1 to 3 hold the consecutive run 16843849 to 16843851.
     */
    public static final int[] STYLEABLE_10 = {
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * Eight values: three lower-band at positions 0 to 2, so the first upper-band value is at
     * position 3.
     */
    public static final int[] STYLEABLE_11 = {
            16842964, 16843919, 16844096, 2130968955, 2130968979, 2130969253, 2130969254, 2130969620
    };
    /**
     * Four upper-band values at positions 0 to 3.
     */
    public static final int[] STYLEABLE_12 = {
            2130969614, 2130969615, 2130969617, 2130969618
    };
    /**
     * Three consecutive integers, so position i holds 2130969247 + i for i from 0 to 2.
     */
    public static final int[] STYLEABLE_13 = {
            2130969247, 2130969248, 2130969249
    };
    /**
     * Four values: one lower-band, then three upper-band.
     */
    public static final int[] STYLEABLE_14 = {
            16843033, 2130969547, 2130969747, 2130969748
    };
    /**
     * Four values; positions 1 to 3 hold the consecutive run 2130969742 to 2130969744, that is
     * 2130969741 + i.
     */
    public static final int[] STYLEABLE_15 = {
            16843074, 2130969742, 2130969743, 2130969744
    };
    /**
     * Seven values, all in the lower band; its first value 16842804 also opens STYLEABLE_17, 26,
     * 81, 126 and 128.
     */
    public static final int[] STYLEABLE_16 = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 22 values at positions 0 to 21: one lower-band value followed by 21 upper-band values.
     */
    public static final int[] STYLEABLE_17 = {
            16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968936, 2130968937,
            2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968959, 2130969008,
            2130969039, 2130969048, 2130969182, 2130969256, 2130969676, 2130969726
    };
    /**
     * 127 values at positions 0 to 126, the longest array here: two lower-band values, then 125
     * upper-band ones. The run is not contiguous; 2130968590 is absent, so 2130968589 sits at 14
     * and 2130968591 at 15, and position cannot be derived from value by subtraction.
     */
    public static final int[] STYLEABLE_18 = {
            16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968613, 2130968616, 2130968617, 2130968618, 2130968619, 2130968645,
            2130968688, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968717, 2130968718,
            2130968734, 2130968744, 2130968793, 2130968794, 2130968795, 2130968797, 2130968798, 2130968799,
            2130968800, 2130968817, 2130968819, 2130968830, 2130968871, 2130968920, 2130968921, 2130968922,
            2130968926, 2130968931, 2130968948, 2130968949, 2130968952, 2130968953, 2130968954, 2130969074,
            2130969090, 2130969259, 2130969260, 2130969261, 2130969262, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969413, 2130969414,
            2130969415, 2130969438, 2130969440, 2130969451, 2130969453, 2130969454, 2130969455, 2130969487,
            2130969488, 2130969489, 2130969490, 2130969531, 2130969532, 2130969642, 2130969699, 2130969701,
            2130969702, 2130969703, 2130969705, 2130969706, 2130969707, 2130969708, 2130969715, 2130969716,
            2130969764, 2130969765, 2130969767, 2130969768, 2130969802, 2130969841, 2130969842, 2130969843,
            2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850
    };
    /**
     * Twelve upper-band values at positions 0 to 11; positions 1 to 5 are the run 2130968664 to
     * 2130968669 with 666 absent.
     */
    public static final int[] STYLEABLE_19 = {
            2130968654, 2130968664, 2130968665, 2130968667, 2130968668, 2130968669, 2130969076, 2130969077,
            2130969323, 2130969374, 2130969800, 2130969801
    };
    /**
     * Nine values: one lower-band, then eight upper-band at positions 1 to 8.
     */
    public static final int[] STYLEABLE_20 = {
            16843065, 2130969064, 2130969116, 2130969333, 2130969499, 2130969502, 2130969777, 2130969780,
            2130969782
    };
    /**
     * Twelve values; positions 2 to 6 hold the consecutive run 2130968996 to 2130969000, so there
     * position i equals 2130968994 + i.
     */
    public static final int[] STYLEABLE_21 = {
            2130968662, 2130968955, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969067,
            2130969367, 2130969406, 2130969408, 2130969409
    };
    /**
     * Two values, one from each band.
     */
    public static final int[] STYLEABLE_22 = {
            16843072, 2130969149
    };
    /**
     * 22 values at positions 0 to 21, three lower-band first. Positions 13 to 19 equal all of
     * STYLEABLE_57 in the same order, so position i there matches position i + 13 here.
     */
    public static final int[] STYLEABLE_23 = {
            16843039, 16843040, 16843840, 2130968662, 2130968678, 2130968679, 2130968680, 2130968681,
            2130968682, 2130968684, 2130968685, 2130968686, 2130969054, 2130969280, 2130969281, 2130969282,
            2130969406, 2130969408, 2130969409, 2130969412, 2130969493, 2130969496
    };
    /**
     * One upper-band value.
     */
    public static final int[] STYLEABLE_24 = {
            2130968620
    };
    /**
     * Thirteen values; positions 0 and 1 are 16843071 and 16843072, the first being the sole value
     * of STYLEABLE_3. Positions 8 to 12 hold five of the seven values in positions 0 to 6 of
     * STYLEABLE_110.
     */
    public static final int[] STYLEABLE_25 = {
            16843071, 16843072, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727,
            2130968861, 2130968862, 2130968864, 2130968865, 2130968867
    };
    /**
     * 42 values at positions 0 to 41: seven lower-band values, then 35 upper-band ones.
     */
    public static final int[] STYLEABLE_26 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738,
            2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751,
            2130968752, 2130968753, 2130968754, 2130968755, 2130968760, 2130968761, 2130968762, 2130968764,
            2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968970,
            2130969065, 2130969080, 2130969084, 2130969465, 2130969493, 2130969496, 2130969504, 2130969717,
            2130969727
    };
    /**
     * Seven upper-band values; positions 1 to 3 are the run 2130968756 to 2130968758.
     */
    public static final int[] STYLEABLE_27 = {
            2130968736, 2130968756, 2130968757, 2130968758, 2130969491, 2130969522, 2130969523
    };
    /**
     * Three values at positions 0 to 2.
     */
    public static final int[] STYLEABLE_28 = {
            2130969117, 2130969119, 2130969120
    };
    /**
     * Two values at positions 0 and 1.
     */
    public static final int[] STYLEABLE_29 = {
            2130968769, 2130968772
    };
    /**
     * Three values; 2130969311 at position 1 is also the only value of STYLEABLE_102.
     */
    public static final int[] STYLEABLE_30 = {
            2130968770, 2130969311, 2130969492
    };
    /**
     * 23 upper-band values at positions 0 to 22; positions 4 to 11 hold the run 2130968981 to
     * 2130968988.
     */
    public static final int[] STYLEABLE_31 = {
            2130968784, 2130968785, 2130968786, 2130968868, 2130968981, 2130968982, 2130968983, 2130968984,
            2130968985, 2130968986, 2130968987, 2130968988, 2130968995, 2130969050, 2130969326, 2130969477,
            2130969479, 2130969621, 2130969749, 2130969751, 2130969752, 2130969759, 2130969763
    };
    /**
     * Two consecutive values, 2130969191 and 2130969192.
     */
    public static final int[] STYLEABLE_32 = {
            2130969191, 2130969192
    };
    /**
     * Five values: three lower-band, then two upper-band.
     */
    public static final int[] STYLEABLE_33 = {
            16843173, 16843551, 16844359, 2130968621, 2130969178
    };
    /**
     * Four values: one lower-band, then three upper-band.
     */
    public static final int[] STYLEABLE_34 = {
            16843015, 2130968712, 2130968719, 2130968720
    };
    /**
     * 109 values at positions 0 to 108: 27 lower-band, then 82 upper-band. STYLEABLE_38 shares
     * most of them, but because it inserts two values after 16843072, 16843551 is position 13 here
     * and 15 there.
     */
    public static final int[] STYLEABLE_35 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968673,
            2130968674, 2130968675, 2130968730, 2130968851, 2130968935, 2130969019, 2130969020, 2130969021,
            2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029,
            2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969193,
            2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
            2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
            2130969243, 2130969358, 2130969359, 2130969421, 2130969428, 2130969786, 2130969788, 2130969803
    };
    /**
     * 90 values at positions 0 to 89: 14 lower-band, then 76 upper-band. It shares its long
     * upper-band run with STYLEABLE_35 and 38, yet its positions differ because its lower-band
     * prefix differs.
     */
    public static final int[] STYLEABLE_36 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968673, 2130968674, 2130968675, 2130968730,
            2130968848, 2130968851, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024,
            2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033,
            2130969034, 2130969035, 2130969036, 2130969037, 2130969185, 2130969193, 2130969194, 2130969195,
            2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969246
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_37 = {
            2130968853, 2130969432
    };
    /**
     * 111 values at positions 0 to 110. Compared with STYLEABLE_35 it adds 16843189, 16843190 and
     * 2130968919 and lacks 2130969803: 109 + 3 - 1 = 111. Positions here run two or three above
     * the matching ones in STYLEABLE_35.
     */
    public static final int[] STYLEABLE_38 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968624, 2130968673, 2130968674, 2130968675, 2130968730, 2130968851, 2130968919, 2130968935,
            2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026,
            2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969358, 2130969359, 2130969421, 2130969428,
            2130969786, 2130969788
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_39 = {
            2130969177, 2130969619
    };
    /**
     * Seven values; position 0 is 16842931, the sole value of STYLEABLE_2, and positions 1 to 3
     * are the run 2130969188 to 2130969190.
     */
    public static final int[] STYLEABLE_40 = {
            16842931, 2130969188, 2130969189, 2130969190, 2130969235, 2130969244, 2130969245
    };
    /**
     * Nine values; positions 1 to 6 hold the run 2130968894 to 2130968899.
     */
    public static final int[] STYLEABLE_41 = {
            2130968644, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968901,
            2130968902
    };
    /**
     * Eight upper-band values at positions 0 to 7.
     */
    public static final int[] STYLEABLE_42 = {
            2130968630, 2130968631, 2130968670, 2130968792, 2130968940, 2130969053, 2130969530, 2130969730
    };
    /**
     * One value, 2130968955, which is also position 12 of STYLEABLE_1.
     */
    public static final int[] STYLEABLE_43 = {
            2130968955
    };
    /**
     * Six upper-band values at positions 0 to 5.
     */
    public static final int[] STYLEABLE_44 = {
            2130968783, 2130968955, 2130968989, 2130969065, 2130969504, 2130969517
    };
    /**
     * Two consecutive values; STYLEABLE_47 holds only the first.
     */
    public static final int[] STYLEABLE_45 = {
            2130968676, 2130968677
    };
    /**
     * 17 values: one lower-band value at position 0, then 16 upper-band.
     */
    public static final int[] STYLEABLE_46 = {
            16842766, 2130968662, 2130968663, 2130968687, 2130968955, 2130968970, 2130969001, 2130969002,
            2130969065, 2130969078, 2130969325, 2130969445, 2130969465, 2130969493, 2130969496, 2130969504,
            2130969795
    };
    /**
     * One value, equal to position 0 of STYLEABLE_45.
     */
    public static final int[] STYLEABLE_47 = {
            2130968676
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_48 = {
            2130969166, 2130969257
    };
    /**
     * Seven consecutive values, so position i holds 2130969040 + i for i from 0 to 6.
     */
    public static final int[] STYLEABLE_49 = {
            2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046
    };
    /**
     * Ten values: five lower-band, then five upper-band at positions 5 to 9.
     */
    public static final int[] STYLEABLE_50 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969038, 2130969047, 2130969048, 2130969049,
            2130969793
    };
    /**
     * Three values: two lower-band, one upper-band.
     */
    public static final int[] STYLEABLE_51 = {
            16843017, 16843264, 2130969051
    };
    /**
     * Three lower-band values at positions 0 to 2.
     */
    public static final int[] STYLEABLE_52 = {
            16842755, 16842960, 16842961
    };
    /**
     * STYLEABLE_52 without its middle value, so position 1 is 16842961 here but 16842960 there.
     */
    public static final int[] STYLEABLE_53 = {
            16842755, 16842961
    };
    /**
     * Twelve lower-band values; positions 8 to 11 are the run 16844048 to 16844051.
     */
    public static final int[] STYLEABLE_54 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    /**
     * Two lower-band values.
     */
    public static final int[] STYLEABLE_55 = {
            16843173, 16844052
    };
    /**
     * Nine upper-band values at positions 0 to 8.
     */
    public static final int[] STYLEABLE_56 = {
            2130968623, 2130968705, 2130968870, 2130968891, 2130969404, 2130969466, 2130969467, 2130969474,
            2130969805
    };
    /**
     * Seven values equal to positions 13 to 19 of STYLEABLE_23.
     */
    public static final int[] STYLEABLE_57 = {
            2130969280, 2130969281, 2130969282, 2130969406, 2130969408, 2130969409, 2130969412
    };
    /**
     * 18 values: twelve lower-band, positions 0 to 9 being the run 16843551 to 16843560, then six
     * upper-band.
     */
    public static final int[] STYLEABLE_58 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968893, 2130969052, 2130969358, 2130969360, 2130969786, 2130969788
    };
    /**
     * 20 values: ten lower-band, then ten upper-band. It skips 16843552 and 16843553, so it
     * differs from STYLEABLE_58 from position 1 onward. Its first 16 match STYLEABLE_61.
     */
    public static final int[] STYLEABLE_59 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968893, 2130969052, 2130969358, 2130969360, 2130969786, 2130969788, 2130969807,
            2130969808, 2130969809, 2130969810
    };
    /**
     * Twelve upper-band values at positions 0 to 11.
     */
    public static final int[] STYLEABLE_60 = {
            2130968893, 2130968935, 2130969052, 2130969175, 2130969360, 2130969421, 2130969423, 2130969424,
            2130969425, 2130969426, 2130969524, 2130969786
    };
    /**
     * 20 values; the first 16 equal those of STYLEABLE_59, but positions 16 to 19 hold 2130969806
     * to 2130969809 here and 2130969807 to 2130969810 there, each one lower.
     */
    public static final int[] STYLEABLE_61 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968893, 2130969052, 2130969358, 2130969360, 2130969786, 2130969788, 2130969806,
            2130969807, 2130969808, 2130969809
    };
    /**
     * Ten upper-band values; positions 7 to 9 are the run 2130969790 to 2130969792.
     */
    public static final int[] STYLEABLE_62 = {
            2130969052, 2130969360, 2130969361, 2130969362, 2130969376, 2130969378, 2130969379, 2130969790,
            2130969791, 2130969792
    };
    /**
     * 67 values at positions 0 to 66: nine lower-band, then 58 upper-band. Unlike STYLEABLE_35, 36
     * and 38 it lacks 2130969224, so values after that gap sit one position earlier than a plain
     * run would give.
     */
    public static final int[] STYLEABLE_63 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968673, 2130968674, 2130968675, 2130968730, 2130968851, 2130969193, 2130969194, 2130969195,
            2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969225, 2130969226, 2130969227, 2130969228,
            2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969324, 2130969328,
            2130969332, 2130969336
    };
    /**
     * Nine values: five lower-band, then four upper-band.
     */
    public static final int[] STYLEABLE_64 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968924, 2130968929, 2130969329, 2130969503
    };
    /**
     * Four lower-band values at positions 0 to 3.
     */
    public static final int[] STYLEABLE_65 = {
            16842931, 16842996, 16842997, 16843137
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_66 = {
            2130969114, 2130969118
    };
    /**
     * Two consecutive lower-band values.
     */
    public static final int[] STYLEABLE_67 = {
            16843436, 16843437
    };
    /**
     * Four consecutive values, position i holding 2130968655 + i.
     */
    public static final int[] STYLEABLE_68 = {
            2130968655, 2130968656, 2130968657, 2130968658
    };
    /**
     * Six consecutive values, position i holding 2130969283 + i.
     */
    public static final int[] STYLEABLE_69 = {
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288
    };
    /**
     * Three values: one lower-band, then two consecutive upper-band.
     */
    public static final int[] STYLEABLE_70 = {
            16843296, 2130969519, 2130969520
    };
    /**
     * 21 values: six lower-band, then 15 upper-band; positions 1 to 4 are the run 16843191 to
     * 16843194 that opens STYLEABLE_74.
     */
    public static final int[] STYLEABLE_71 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968662, 2130968663, 2130968879,
            2130968955, 2130969079, 2130969081, 2130969082, 2130969083, 2130969085, 2130969086, 2130969465,
            2130969493, 2130969496, 2130969622, 2130969623
    };
    /**
     * Three upper-band values.
     */
    public static final int[] STYLEABLE_72 = {
            2130968735, 2130969491, 2130969523
    };
    /**
     * Ten values; the last three, positions 7 to 9, are the run 2130969851 to 2130969853.
     */
    public static final int[] STYLEABLE_73 = {
            16843277, 2130968908, 2130968909, 2130968910, 2130968911, 2130969373, 2130969452, 2130969851,
            2130969852, 2130969853
    };
    /**
     * Ten values; positions 0 to 3 are the run 16843191 to 16843194, which are positions 1 to 4 of
     * STYLEABLE_71.
     */
    public static final int[] STYLEABLE_74 = {
            16843191, 16843192, 16843193, 16843194, 2130969147, 2130969159, 2130969160, 2130969167,
            2130969168, 2130969172
    };
    /**
     * Thirteen values: one lower-band, then twelve upper-band.
     */
    public static final int[] STYLEABLE_75 = {
            16843237, 2130968724, 2130968737, 2130968739, 2130968740, 2130968741, 2130968742, 2130969465,
            2130969493, 2130969496, 2130969616, 2130969622, 2130969623
    };
    /**
     * Three values; STYLEABLE_78 drops the middle one and STYLEABLE_120 keeps only the last.
     */
    public static final int[] STYLEABLE_76 = {
            2130968719, 2130968729, 2130969796
    };
    /**
     * Five upper-band values.
     */
    public static final int[] STYLEABLE_77 = {
            2130968925, 2130968927, 2130968928, 2130968930, 2130969183
    };
    /**
     * STYLEABLE_76 without 2130968729, so position 1 is 2130969796 here and 2130968729 there.
     */
    public static final int[] STYLEABLE_78 = {
            2130968719, 2130969796
    };
    /**
     * Two values; the same pair sits side by side in many arrays, for example positions 20 and 21
     * of STYLEABLE_23.
     */
    public static final int[] STYLEABLE_79 = {
            2130969493, 2130969496
    };
    /**
     * Three values; positions 1 and 2 match STYLEABLE_81, position 0 differs.
     */
    public static final int[] STYLEABLE_80 = {
            16843958, 16844159, 2130969256
    };
    /**
     * Three values; only position 0, 16842804, differs from STYLEABLE_80.
     */
    public static final int[] STYLEABLE_81 = {
            16842804, 16844159, 2130969256
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_82 = {
            2130968771, 2130969176
    };
    /**
     * Five upper-band values at positions 0 to 4.
     */
    public static final int[] STYLEABLE_83 = {
            2130969275, 2130969277, 2130969367, 2130969631, 2130969750
    };
    /**
     * Six lower-band values; positions 3 to 5 are the run 16843230 to 16843232.
     */
    public static final int[] STYLEABLE_84 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 values at positions 0 to 22: thirteen lower-band, then ten upper-band.
     */
    public static final int[] STYLEABLE_85 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968622, 2130968854,
            2130969085, 2130969086, 2130969375, 2130969500, 2130969770
    };
    /**
     * Nine values: seven lower-band, positions 1 to 6 being the run 16843052 to 16843057, then two
     * upper-band.
     */
    public static final int[] STYLEABLE_86 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969444, 2130969624
    };
    /**
     * Six consecutive values, position i holding 2130969337 + i.
     */
    public static final int[] STYLEABLE_87 = {
            2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342
    };
    /**
     * Six upper-band values.
     */
    public static final int[] STYLEABLE_88 = {
            2130968624, 2130968935, 2130969357, 2130969359, 2130969421, 2130969786
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_89 = {
            2130969377, 2130969380
    };
    /**
     * Six upper-band values at positions 0 to 5.
     */
    public static final int[] STYLEABLE_90 = {
            2130968628, 2130968892, 2130969185, 2130969343, 2130969358, 2130969505
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_91 = {
            2130968912, 2130969186
    };
    /**
     * Three consecutive values, position i holding 2130969673 + i.
     */
    public static final int[] STYLEABLE_92 = {
            2130969673, 2130969674, 2130969675
    };
    /**
     * Five values: three lower-band, then two upper-band.
     */
    public static final int[] STYLEABLE_93 = {
            16843093, 16843097, 16843173, 2130969279, 2130969493
    };
    /**
     * 14 upper-band values at positions 0 to 13.
     */
    public static final int[] STYLEABLE_94 = {
            2130968662, 2130968955, 2130969145, 2130969146, 2130969151, 2130969152, 2130969156, 2130969157,
            2130969158, 2130969170, 2130969171, 2130969172, 2130969181, 2130969330
    };
    /**
     * Five upper-band values.
     */
    public static final int[] STYLEABLE_95 = {
            2130969058, 2130969154, 2130969331, 2130969406, 2130969412
    };
    /**
     * 35 values at positions 0 to 34: four lower-band, then 31 upper-band; position 0 equals the
     * sole value of STYLEABLE_2.
     */
    public static final int[] STYLEABLE_96 = {
            16842931, 16842964, 16842973, 16843039, 2130968690, 2130968927, 2130968928, 2130968946,
            2130968955, 2130969058, 2130969146, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
            2130969169, 2130969172, 2130969173, 2130969330, 2130969493, 2130969496, 2130969625, 2130969626,
            2130969627, 2130969628, 2130969771
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_97 = {
            2130968768, 2130969672
    };
    /**
     * Twelve values; positions 0 to 2 and 9 to 11 are each runs of three consecutive integers.
     */
    public static final int[] STYLEABLE_98 = {
            2130968932, 2130968933, 2130968934, 2130969255, 2130969320, 2130969327, 2130969363, 2130969371,
            2130969381, 2130969772, 2130969773, 2130969774
    };
    /**
     * Three values: two lower-band, one upper-band.
     */
    public static final int[] STYLEABLE_99 = {
            16843126, 16843465, 2130969403
    };
    /**
     * One upper-band value.
     */
    public static final int[] STYLEABLE_100 = {
            2130969613
    };
    /**
     * Five values: two lower-band, then three upper-band.
     */
    public static final int[] STYLEABLE_101 = {
            16842972, 16843551, 2130969224, 2130969358, 2130969803
    };
    /**
     * One value, also position 1 of STYLEABLE_30.
     */
    public static final int[] STYLEABLE_102 = {
            2130969311
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_103 = {
            2130969334, 2130969799
    };
    /**
     * Two upper-band values.
     */
    public static final int[] STYLEABLE_104 = {
            2130969405, 2130969411
    };
    /**
     * Twelve values: three lower-band, then nine upper-band, with positions 3 to 7 the run
     * 2130969003 to 2130969007.
     */
    public static final int[] STYLEABLE_105 = {
            16842948, 16842987, 16842993, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
            2130969187, 2130969463, 2130969529, 2130969606
    };
    /**
     * One upper-band value.
     */
    public static final int[] STYLEABLE_106 = {
            2130969141
    };
    /**
     * One upper-band value.
     */
    public static final int[] STYLEABLE_107 = {
            2130968683
    };
    /**
     * 17 values: four lower-band, then 13 upper-band.
     */
    public static final int[] STYLEABLE_108 = {
            16842970, 16843039, 16843296, 16843364, 2130968773, 2130968847, 2130968913, 2130969055,
            2130969087, 2130969184, 2130969448, 2130969449, 2130969485, 2130969486, 2130969629, 2130969638,
            2130969804
    };
    /**
     * Ten values; 2130968879 is absent, so positions 0 to 4 are 2130968874 + i, while position 5
     * holds 2130968880, not 2130968879.
     */
    public static final int[] STYLEABLE_109 = {
            2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968880, 2130968881, 2130968882,
            2130968883, 2130968884
    };
    /**
     * Eleven values; positions 0 to 6 are the full run 2130968861 to 2130968867, of which
     * STYLEABLE_25 keeps five.
     */
    public static final int[] STYLEABLE_110 = {
            2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130969493,
            2130969496, 2130969622, 2130969623
    };
    /**
     * 22 values: five lower-band, then 17 upper-band.
     */
    public static final int[] STYLEABLE_111 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969056, 2130969057, 2130969179, 2130969180,
            2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969739, 2130969740, 2130969741,
            2130969745, 2130969777, 2130969778, 2130969779, 2130969781
    };
    /**
     * Three consecutive upper-band values.
     */
    public static final int[] STYLEABLE_112 = {
            2130969526, 2130969527, 2130969528
    };
    /**
     * Eight values: one lower-band, then seven upper-band.
     */
    public static final int[] STYLEABLE_113 = {
            16843039, 2130968611, 2130968625, 2130968659, 2130968662, 2130968663, 2130968955, 2130969321
    };
    /**
     * Five values: four lower-band, then one upper-band at position 4.
     */
    public static final int[] STYLEABLE_114 = {
            16842930, 16843126, 16843131, 16843362, 2130969439
    };
    /**
     * Two values, one from each band.
     */
    public static final int[] STYLEABLE_115 = {
            16842960, 2130968852
    };
    /**
     * Same six values, in the same order, as STYLEABLE_8.
     */
    public static final int[] STYLEABLE_116 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * One value, also present in STYLEABLE_9 and STYLEABLE_10.
     */
    public static final int[] STYLEABLE_117 = {
            16843161
    };
    /**
     * One upper-band value.
     */
    public static final int[] STYLEABLE_118 = {
            2130968914
    };
    /**
     * 14 values: three lower-band, then eleven upper-band.
     */
    public static final int[] STYLEABLE_119 = {
            16843044, 16843045, 16843074, 2130969506, 2130969533, 2130969640, 2130969641, 2130969643,
            2130969736, 2130969737, 2130969738, 2130969776, 2130969783, 2130969784
    };
    /**
     * One value, the last of both STYLEABLE_76 and STYLEABLE_78.
     */
    public static final int[] STYLEABLE_120 = {
            2130969796
    };
    /**
     * Three lower-band values.
     */
    public static final int[] STYLEABLE_121 = {
            16842754, 16842994, 16843087
    };
    /**
     * 26 upper-band values at positions 0 to 25. Positions 0 to 21 hold 2130969644 + i; then 666
     * and 668 are absent, so position 22 is 2130969667, not 2130969666.
     */
    public static final int[] STYLEABLE_122 = {
            2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651,
            2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659,
            2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969667, 2130969669,
            2130969670, 2130969671
    };
    /**
     * 16 values: twelve lower-band, then four upper-band.
     */
    public static final int[] STYLEABLE_123 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969039, 2130969048, 2130969676, 2130969726
    };
    /**
     * One upper-band value.
     */
    public static final int[] STYLEABLE_124 = {
            2130969721
    };
    /**
     * 67 values at positions 0 to 66: seven lower-band, then 60 upper-band; position 66 is its
     * last, 2130969637.
     */
    public static final int[] STYLEABLE_125 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968694, 2130968695,
            2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703,
            2130968704, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968962,
            2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968971, 2130968972, 2130968973,
            2130968974, 2130968975, 2130968976, 2130968977, 2130968980, 2130969060, 2130969061, 2130969062,
            2130969063, 2130969070, 2130969071, 2130969072, 2130969073, 2130969416, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969429, 2130969430, 2130969431, 2130969441, 2130969442, 2130969443,
            2130969493, 2130969496, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969635,
            2130969636, 2130969637
    };
    /**
     * Three values: one lower-band, two upper-band.
     */
    public static final int[] STYLEABLE_126 = {
            16842804, 2130968968, 2130968969
    };
    /**
     * 30 values at positions 0 to 29: two lower-band, then 28 upper-band. Positions 5 to 10 hold
     * the run 2130968855 to 2130968860, which is positions 3 to 8 of STYLEABLE_1.
     */
    public static final int[] STYLEABLE_127 = {
            16842927, 16843072, 2130968713, 2130968781, 2130968782, 2130968855, 2130968856, 2130968857,
            2130968858, 2130968859, 2130968860, 2130969274, 2130969276, 2130969322, 2130969330, 2130969365,
            2130969366, 2130969439, 2130969630, 2130969632, 2130969633, 2130969749, 2130969753, 2130969754,
            2130969755, 2130969756, 2130969757, 2130969758, 2130969760, 2130969761
    };
    /**
     * Eight values: seven lower-band, with the only upper-band value at the last position, 7.
     */
    public static final int[] STYLEABLE_128 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968662
    };
    /**
     * Eleven lower-band values; positions 0 to 8 are the run 16843552 to 16843560, which is
     * positions 1 to 9 of STYLEABLE_58.
     */
    public static final int[] STYLEABLE_129 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840
    };
    /**
     * Eleven values: one lower-band, then ten upper-band.
     */
    public static final int[] STYLEABLE_130 = {
            16842960, 2130968651, 2130968849, 2130968850, 2130968950, 2130969186, 2130969355, 2130969421,
            2130969607, 2130969785, 2130969787
    };
    /**
     * Five upper-band values; positions 1 to 4 are the run 2130969457 to 2130969460.
     */
    public static final int[] STYLEABLE_131 = {
            2130968852, 2130969457, 2130969458, 2130969459, 2130969460
    };
    /**
     * Five values: two lower-band, then three upper-band.
     */
    public static final int[] STYLEABLE_132 = {
            16842752, 16842970, 2130969407, 2130969410, 2130969728
    };
    /**
     * Three values: one lower-band, then two consecutive upper-band.
     */
    public static final int[] STYLEABLE_133 = {
            16842964, 2130968662, 2130968663
    };
    /**
     * One lower-band value at position 0.
     */
    public static final int[] STYLEABLE_134 = {
            16842948
    };
    /**
     * Three lower-band values; positions 1 and 2 are the consecutive pair 16842994 and 16842995.
     */
    public static final int[] STYLEABLE_135 = {
            16842960, 16842994, 16842995
    };
}
