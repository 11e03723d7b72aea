#!/usr/bin/env python3
"""Builds src/main/assets/myquran.db from the npm packages quran-json and quran-meta.

Run from the repository root after `npm install --prefix data` (versions in data/package.json):
    python3 data/make_db.py
Needs python3 and node (quran-meta's lists are only reachable as a JS module).
Catalog rows (reciters, translations, tafsirs, lessons) are listed in data/CATALOG.md.
"""
import json
import os
import re
import sqlite3
import subprocess
import unicodedata

DATA = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(DATA, '..', 'src', 'main', 'assets', 'myquran.db')
QJ = os.path.join(DATA, 'node_modules', 'quran-json', 'dist')


def load(name):
    with open(os.path.join(QJ, name), encoding='utf-8') as f:
        return json.load(f)


quran, en, ur = load('quran.json'), load('quran_en.json'), load('quran_ur.json')
meta = json.loads(subprocess.check_output(
    ['node', '--input-type=module', '-e',
     "import {SurahList, JuzList, HizbQuarterList, PageList, SajdaList} from 'quran-meta/hafs';"
     "console.log(JSON.stringify({SurahList, JuzList, HizbQuarterList, PageList, SajdaList}))"],
    cwd=DATA))
surahs = meta['SurahList']  # [firstAyahId, ayahCount, revelationOrder, rukuCount, name, isMeccan]


def sura_of(serial):
    return next(s for s in range(1, 115) if surahs[s][0] <= serial < surahs[s + 1][0])


def persian(text):
    """Arabic yeh/kaf as Persian keyboards type them (the old search swaps its input the same way)."""
    return text.replace('\u064a', '\u06cc').replace('\u0649', '\u06cc').replace('\u0643', '\u06a9')


def clean(text):
    """Text without erab: no marks, small letters, tatweel or mushaf signs; alef wasla as alef."""
    text = ''.join(c for c in text if unicodedata.category(c) not in ('Mn', 'So')
                   and c not in '\u0640\u06e5\u06e6')
    # Arabic yeh and kaf, as the current search turns typed Persian letters into (alef maksura as yeh)
    return re.sub(r'\s+', ' ', text.replace('\u0671', '\u0627').replace('\u0649', '\u064a')).strip()


def reading(text):
    """The text in the form ArabicText reads: alef wasla as alef (the jalaleh colour), the Uthmani sukun
    as U+0652 (the erab colour, removeHarakat), and a space before the pause marks it colours."""
    text = text.replace('\u0671', '\u0627').replace('\u06e1', '\u0652')
    return re.sub('([\u06d6\u06d7\u06da\u06db])', r' \1', text)


# Sajdas: quran-meta's 15 places, with the one in Fussilat at 41:37 as the app marks it (ActViewMatn).
sajdas = {}
for serial in meta['SajdaList']:
    s, a = sura_of(serial), serial - surahs[sura_of(serial)][0] + 1
    sajdas[(s, 37 if (s, a) == (41, 38) else a)] = 1  # Obligation.RECOMMENDED
for key in [(32, 15), (41, 37), (53, 62), (96, 19)]:
    sajdas[key] = 2  # Obligation.OBLIGATORY

os.makedirs(os.path.dirname(OUT), exist_ok=True)
if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
db.executescript('''
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE `sooreh` (`ayehCount` INTEGER, `data` VARCHAR, `englishName` VARCHAR, `englishTranslateName` VARCHAR,
  `id` INTEGER, `name` VARCHAR, `order` INTEGER, `sajdehType` INTEGER, `startAyeh` INTEGER, `type` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `ayeh` (`ayehId` INTEGER, `id` INTEGER, `sajdehType` INTEGER, `soorehId` INTEGER, `text` VARCHAR,
  `textClean` VARCHAR, `textMin` VARCHAR, `textUthmani` VARCHAR, `textUthmaniMin` VARCHAR, `textEnhanced` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `joz` (`endAyehId` INTEGER, `endAyehRealId` INTEGER, `endSoorehId` INTEGER, `id` INTEGER,
  `startAyehId` INTEGER, `startAyehRealId` INTEGER, `startSoorehId` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `hezb` (`endAyehId` INTEGER, `endAyehRealId` INTEGER, `endSoorehId` INTEGER, `id` INTEGER,
  `startAyehId` INTEGER, `startAyehRealId` INTEGER, `startSoorehId` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `page` (`ayehSerialId` INTEGER, `id` INTEGER, `soorehId` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `ghari` (`englishName` VARCHAR UNIQUE, `hasGheraatAudio` BOOLEAN, `hasGheraatVideo` BOOLEAN, `hasGooya` BOOLEAN,
  `hasTartil` BOOLEAN, `id` INTEGER, `name` VARCHAR UNIQUE, PRIMARY KEY (`id`));
CREATE TABLE `gheraat` (`file` VARCHAR, `id` INTEGER, `idGhari` INTEGER, `note` VARCHAR, `type` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `translationtype` (`direction` INTEGER, `englishId` VARCHAR, `id` INTEGER PRIMARY KEY AUTOINCREMENT,
  `order` INTEGER, `language` VARCHAR, `translator` VARCHAR);
CREATE TABLE `tafsir` (`author` VARCHAR, `englishId` VARCHAR, `id` INTEGER, `title` VARCHAR, `type` INTEGER, PRIMARY KEY (`id`));
CREATE TABLE `tafsirdetail` (`fileName` VARCHAR, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `soorehId` INTEGER,
  `tafsirId` INTEGER, `title` VARCHAR);
CREATE TABLE `education` (`count` INTEGER, `englishId` VARCHAR, `id` INTEGER, `order` INTEGER, `teacher` VARCHAR,
  `title` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `educationdetail` (`educationId` INTEGER, `fileName` VARCHAR, `id` INTEGER, `title` VARCHAR, PRIMARY KEY (`id`));

-- Tables of the older screens (root package Act*.java). The Quran ones are views over the tables above;
-- tblAyat and the translations leave out 1:1, as ActViewMatn shows Al-Fatiha's besm as a fixed first row.
CREATE VIEW tblSooreh AS SELECT id AS shomareh, name AS onvan, ayehCount AS tedad, type AS makkiMadani FROM sooreh;
CREATE VIEW tblAyat AS SELECT soorehId AS sooreh, ayehId AS shomareh, text AS matn,
  replace(replace(textClean, 'ي', 'ی'), 'ك', 'ک') AS AyehWithoutErab FROM ayeh WHERE id > 1;
CREATE VIEW tblJoz AS SELECT joz.id AS JozID, startSoorehId AS SoorehID, ayeh.ayehId AS AyehID
  FROM joz JOIN ayeh ON ayeh.id = joz.startAyehId ORDER BY joz.id;
CREATE TABLE tblTarjomehPersian (sooreh INTEGER, ayeh INTEGER, matn TEXT);
CREATE TABLE tblTarjomehEnglish (sooreh INTEGER, ayeh INTEGER, matn TEXT);
CREATE TABLE tblGhari (ID INTEGER PRIMARY KEY, name TEXT, englishName TEXT);
CREATE TABLE tblGheraat (ID INTEGER PRIMARY KEY, IDGhari INTEGER, note TEXT, file TEXT);
CREATE TABLE tblFavorite (ID INTEGER PRIMARY KEY AUTOINCREMENT, IDSooreh INTEGER);
CREATE TABLE tblBookmark (ID INTEGER PRIMARY KEY AUTOINCREMENT, sooreh INTEGER, ayeh INTEGER);
''')

# quran-json has one text (Uthmani, with harakat): it fills `text` (through reading()), `textClean` is made from it
# and the other variants stay '' as in Ayeh's own constructor. It has no Persian translation: tblTarjomehPersian takes the
# Urdu one (Maududi; nearest language and script), tblTarjomehEnglish the English one (Saheeh International).
serial = 0
for s, sura in enumerate(quran, 1):
    assert surahs[s][1] == len(sura['verses'])
    kinds = [sajdas.get((s, v['id']), 0) for v in sura['verses']]
    db.execute('INSERT INTO sooreh VALUES (?,?,?,?,?,?,?,?,?,?)',
               (surahs[s][1], None, sura['transliteration'], en[s - 1]['translation'], s, persian(sura['name']),
                surahs[s][2], max(kinds), surahs[s][0], 0 if surahs[s][5] else 1))
    for v, kind, e, u in zip(sura['verses'], kinds, en[s - 1]['verses'], ur[s - 1]['verses']):
        serial += 1
        assert serial == surahs[s][0] + v['id'] - 1
        db.execute('INSERT INTO ayeh VALUES (?,?,?,?,?,?,?,?,?,?)',
                   (v['id'], serial, kind, s, reading(v['text']), clean(v['text']), '', '', '', ''))
        if serial > 1:
            # ActSearch shows a Persian match without its last 6 characters: the text ends in the ayeh number, 6 wide.
            db.execute('INSERT INTO tblTarjomehPersian VALUES (?,?,?)', (s, v['id'], u['translation'] + (' (%d)' % v['id']).rjust(6)))
            db.execute('INSERT INTO tblTarjomehEnglish VALUES (?,?,?)', (s, v['id'], e['translation']))


def ranges(starts):
    """[first, ..., 6237] -> (id, first serial, last serial, first sura, last sura) per unit."""
    return [(i, a, b - 1, sura_of(a), sura_of(b - 1)) for i, (a, b) in enumerate(zip(starts, starts[1:]), 1)]


for i, a, b, sa, sb in ranges(meta['JuzList'][1:]):
    db.execute('INSERT INTO joz VALUES (?,?,?,?,?,?,?)', (b, b, sb, i, a, a, sa))
for i, a, b, sa, sb in ranges(meta['HizbQuarterList'][1::2]):  # 120 hezb = every second of 240 quarters
    db.execute('INSERT INTO hezb VALUES (?,?,?,?,?,?,?)', (b, b, sb, i, a, a, sa))
for i, a, b, sa, sb in ranges(meta['PageList'][1:]):
    db.execute('INSERT INTO page VALUES (?,?,?)', (a, i, sa))

# Catalog (see CATALOG.md). Enum columns hold ordinals: GheraatType AUDIO 0 VIDEO 1,
# TextDirection RTL 0 LTR 1, ContentType TEXT 0 AUDIO 1; language holds the Language constant's name.
gharis = [(1, 'پرهیزگار', 'parhizkar', 1, 0, 0, 0), (2, 'عبدالباسط', 'abdolbaset', 1, 1, 1, 0),
          (3, 'منشاوی', 'menshavi', 1, 1, 0, 0), (21, 'هدایت فر', 'hedayatfar', 0, 0, 0, 1),
          (22, 'نوروزی', 'noroozi', 0, 0, 0, 1)]
for i, name, key, tartil, audio, video, gooya in gharis:
    db.execute('INSERT INTO ghari VALUES (?,?,?,?,?,?,?)', (key, audio, video, gooya, tartil, i, name))
    db.execute('INSERT INTO tblGhari VALUES (?,?,?)', (i, name, key))
gheraats = [(1, 2, 'سوره حمد', '001.mp3', 0), (2, 2, 'سوره یوسف', '012.mp3', 0),
            (3, 3, 'سوره یس', '036.mp3', 0), (4, 3, 'سوره الرحمن', '055.mp3', 0),
            (5, 2, 'سوره حمد (تصویری)', '001.mp4', 1)]
for i, g, note, file, kind in gheraats:
    db.execute('INSERT INTO gheraat VALUES (?,?,?,?,?)', (file, i, g, note, kind))
    if kind == 0:
        key = next(x[2] for x in gharis if x[0] == g)
        db.execute('INSERT INTO tblGheraat VALUES (?,?,?,?)', (i, g, note, key + '-' + file[:3]))
db.executemany('INSERT INTO translationtype VALUES (?,?,?,?,?,?)', [
    (0, 'fooladvand', 1, 1, 'FA', 'محمدمهدی فولادوند'), (0, 'maududi', 2, 2, 'UR', 'ابوالاعلی مودودی'),
    (1, 'sahih', 3, 3, 'EN', 'صحیح بین‌المللی'), (1, 'kuliev', 4, 4, 'RU', 'المیر کولیف'),
    (1, 'diyanet', 5, 5, 'TR', 'سازمان دیانت ترکیه')])
db.executemany('INSERT INTO tafsir VALUES (?,?,?,?,?)', [
    ('محسن قرائتی', 'gheraati', 1, 'تفسیر نور (صوتی)', 1), ('علامه طباطبایی', 'almizan', 2, 'تفسیر المیزان', 0),
    ('ناصر مکارم شیرازی', 'nemooneh', 3, 'تفسیر نمونه', 0)])
db.executemany('INSERT INTO tafsirdetail VALUES (?,?,?,?,?)', [
    ('01.mp3', 1, 1, 1, 'سوره حمد - جلسه 1'), ('02.mp3', 2, 1, 1, 'سوره حمد - جلسه 2'),
    ('01.mp3', 3, 112, 1, 'سوره توحید - جلسه 1'), ('001.zip', 4, 1, 2, 'تفسیر سوره حمد'),
    ('002.zip', 5, 2, 2, 'تفسیر سوره بقره'), ('001.zip', 6, 1, 3, 'تفسیر سوره حمد')])
db.executemany('INSERT INTO education VALUES (?,?,?,?,?,?)', [
    (3, 'tajvid', 1, 1, 'استاد پرهیزگار', 'آموزش تجوید'), (2, 'rokhani', 2, 2, 'استاد پرهیزگار', 'آموزش روخوانی'),
    (1, 'tarjomeh', 3, 3, None, 'آموزش ترجمه')])
db.executemany('INSERT INTO educationdetail VALUES (?,?,?,?)', [
    (1, '01.mp3', 1, 'جلسه 1'), (1, '02.mp3', 2, 'جلسه 2'), (1, '03.mp3', 3, 'جلسه 3'),
    (2, '01.mp3', 4, 'جلسه 1'), (2, '02.mp3', 5, 'جلسه 2'), (3, '01.mp3', 6, 'جلسه 1')])

# user_version stays 0: DatabaseHelper (version 1) then runs onCreate, which adds the user tables.
db.execute('PRAGMA user_version = 0')
db.commit()
for table, n in [('sooreh', 114), ('ayeh', 6236), ('joz', 30), ('hezb', 120), ('page', 604)]:
    assert db.execute('SELECT count(*) FROM ' + table).fetchone()[0] == n, table
db.execute('VACUUM')
db.close()
print('wrote', os.path.normpath(OUT), os.path.getsize(OUT), 'bytes')
