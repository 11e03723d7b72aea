#!/usr/bin/env python3
"""The project's stand-in for the content server http://dl.content-host.example/ (AppConfig), which
cannot be had. It makes a folder laid out as the app's download URLs expect (data/CATALOG.md lists
them), filled with content made here, to be served by a plain static server:

    python3 stubs/content-server/make_content.py target/content
    python3 -m http.server 80 --bind 127.0.0.1 --directory target/content

Needs `npm install --prefix data` first (quran-json, quran-meta) and node. It makes:
- data/translation/<lang>-<englishId>.zip: <lang>-<englishId>.trn (SQLite, table translation) for each
  translationtype row, from quran-json's translations. quran-json has no Persian one, so the
  fa-fooladvand row gets no file: the app gets a 404 for it.
- data/soorehayeh.zip: soorehayeh.trn (soorehdata, ayehdata, subject, subjectayeh) built from
  the asset DB, quran-json and quran-meta: facts per sura and per ayeh, and a small subject tree.
- audio/tartil/<englishName>/NNN.zip (tartil and gooya readers): 000.spl (the basmala or heading) and one
  AAA.spl per ayeh.
- audio/gheraat/..., audio/<reader>/NNN.mp3 (old screens), audio/tafsir/..., data/tafsir/...
  (text tafsir archives), audio/education/...: placeholder sounds and small archives.
- app/ver.txt (UpdateInfo JSON announcing version 15 / 2.1) and app/MyQuran.apk (a placeholder).
All sounds are one generated tone (WAV bytes), reused under every name.
"""
import json
import math
import os
import shutil
import sqlite3
import struct
import subprocess
import sys
import tempfile
import zipfile

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..')
DATA = os.path.join(ROOT, 'data')
QJ = os.path.join(DATA, 'node_modules', 'quran-json', 'dist')
DIGITS = str.maketrans('0123456789', '۰۱۲۳۴۵۶۷۸۹')

out = os.path.abspath(sys.argv[1])
work = out + '.part'
shutil.rmtree(work, ignore_errors=True)
db = sqlite3.connect(os.path.join(ROOT, 'src', 'main', 'assets', 'myquran.db'))
meta = json.loads(subprocess.check_output(
    ['node', '--input-type=module', '-e',
     "import {SurahList, RukuList, ManzilList} from 'quran-meta/hafs';"
     "console.log(JSON.stringify({SurahList, RukuList, ManzilList}))"], cwd=DATA))


def fa(value):
    return str(value).translate(DIGITS)


def path(*parts):
    name = os.path.join(work, *parts)
    os.makedirs(os.path.dirname(name), exist_ok=True)
    return name


def sqlite_file(script, rows):
    """An SQLite file as bytes: the script's tables filled by {insert sql: rows}."""
    fd, name = tempfile.mkstemp(suffix='.trn')
    os.close(fd)
    con = sqlite3.connect(name)
    con.executescript('CREATE TABLE android_metadata (locale TEXT); INSERT INTO android_metadata VALUES (\'en_US\');'
                      + script)
    for sql, values in rows.items():
        con.executemany(sql, values)
    con.execute('PRAGMA user_version = 1')  # the helpers' version: opening runs no onCreate
    con.commit()
    con.execute('VACUUM')
    con.close()
    with open(name, 'rb') as f:
        data = f.read()
    os.remove(name)
    return data


def write_zip(name, entries):
    with zipfile.ZipFile(path(name), 'w', zipfile.ZIP_STORED) as z:
        for entry, data in entries:
            z.writestr(entry, data)


def tone(seconds):
    """A 440 Hz tone, 8 kHz 8-bit mono WAV."""
    samples = bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * i / 8000)) for i in range(int(8000 * seconds)))
    return (b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVEfmt '
            + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8) + b'data' + struct.pack('<I', len(samples)) + samples)


SOUND = tone(0.3)  # 2444 bytes: DownloadTask counts files of at most 2 KB as failed
LONG_SOUND = tone(40)  # lessons: EducationDownloadItemView deletes files of at most 300000 bytes

# Quran data: the asset DB (as make_db.py built it from the same packages) and quran-json.
suras = db.execute('SELECT id, name, englishName, englishTranslateName, ayehCount, type, "order"'
                   ' FROM sooreh ORDER BY id').fetchall()
ayehs = db.execute('SELECT id, soorehId, ayehId, sajdehType, textClean FROM ayeh ORDER BY id').fetchall()
quran = json.load(open(os.path.join(QJ, 'quran.json'), encoding='utf-8'))


def unit_of(table, column='startAyehId'):
    """Serial ayeh id -> number of the joz/hezb/page holding it."""
    starts = [r[0] for r in db.execute('SELECT %s FROM %s ORDER BY id' % (column, table))] + [6237]
    return {serial: i for i in range(1, len(starts)) for serial in range(starts[i - 1], starts[i])}


def span(unit, first, last):
    return fa(unit[first]) if unit[first] == unit[last] else fa(unit[first]) + ' تا ' + fa(unit[last])


joz, hezb, page = unit_of('joz'), unit_of('hezb'), unit_of('page', 'ayehSerialId')
ruku = {s: i for i, (a, b) in enumerate(zip(meta['RukuList'][1:], meta['RukuList'][2:]), 1) for s in range(a, b)}
manzil = {s: i for i, (a, b) in enumerate(zip(meta['ManzilList'][1:], meta['ManzilList'][2:]), 1) for s in range(a, b)}
SAJDEH = {1: 'سجده مستحب', 2: 'سجده واجب'}  # QuranEnums.Obligation ordinals
# Suras opening with separate letters (huruf muqatta'at), and a few well-known verses.
MUQATTAAT = {2, 3, 7, 10, 11, 12, 13, 14, 15, 19, 20, 26, 27, 28, 29, 30, 31, 32, 36, 38, 40, 41, 42, 43, 44, 45,
             46, 50, 68}
FAMOUS = {2: 'آیه روزه (183)، آیة الکرسی (255)، آمن الرسول (285 و 286)', 3: 'آیه مباهله (61)',
          5: 'آیه اکمال دین (3)، آیه ولایت (55)', 24: 'آیه نور (35)', 33: 'آیه تطهیر (33)، آیه صلوات (56)',
          59: 'آیات اسماء حسنی (22 تا 24)', 68: 'وان یکاد (51 و 52)'}
SOURCE = 'بسته‌های quran-json 3.1.2 (متن و ترجمه‌ها) و quran-meta 6.0.17 (جزء، حزب، صفحه، رکوع، منزل، سجده؛ روایت حفص)'

# Subject tree: (id, parent or -1 for the top level as ActSubject asks, title, [(sura, ayeh), ...]).
SUBJECTS = [
    (1, -1, 'توحید و صفات خدا', []),
    (11, 1, 'یگانگی خدا', [(112, 1), (112, 2), (112, 3), (112, 4), (2, 163)]),
    (12, 1, 'رحمت و آمرزش خدا', [(1, 3), (6, 54), (7, 156), (39, 53)]),
    (13, 1, 'دانش و توانایی خدا', [(2, 255), (6, 59), (57, 3), (67, 1)]),
    (2, -1, 'عبادت‌ها', []),
    (21, 2, 'نماز', []),
    (211, 21, 'برپا داشتن نماز', [(2, 43), (2, 238), (11, 114), (17, 78), (29, 45)]),
    (212, 21, 'نماز جمعه', [(62, 9), (62, 10)]),
    (22, 2, 'روزه', [(2, 183), (2, 184), (2, 185), (2, 187)]),
    (23, 2, 'حج', [(2, 196), (2, 197), (3, 97), (22, 27)]),
    (3, -1, 'پیامبران', []),
    (31, 3, 'ابراهیم', [(2, 124), (2, 127), (14, 35), (21, 69), (37, 102)]),
    (32, 3, 'موسی', [(7, 143), (20, 9), (20, 12), (26, 63), (28, 7)]),
    (33, 3, 'عیسی', [(3, 45), (5, 110), (19, 30), (61, 6)]),
]

# data/translation: one archive per translationtype row that has a source.
translations = []
for language, english_id in db.execute('SELECT language, englishId FROM translationtype ORDER BY id'):
    name = language.lower() + '-' + english_id
    source = os.path.join(QJ, 'quran_%s.json' % language.lower())
    if not os.path.exists(source):
        continue  # fa-fooladvand: no Persian translation in quran-json
    rows, serial = [], 0
    translations.append(json.load(open(source, encoding='utf-8')))
    for sura in translations[-1]:
        for verse in sura['verses']:
            serial += 1
            rows.append((serial, sura['id'], verse['id'], verse['translation']))
    assert serial == 6236
    write_zip('data/translation/%s.zip' % name, [(name + '.trn', sqlite_file(
        'CREATE TABLE `translation` (`id` INTEGER, `soorehId` INTEGER, `ayehId` INTEGER, `text` VARCHAR,'
        ' PRIMARY KEY (`id`));', {'INSERT INTO translation VALUES (?,?,?,?)': rows}))])

# data/soorehayeh.zip
sura_rows, ayeh_rows = [], []
for s, name, english, meaning, count, kind, order in suras:
    own = [a for a in ayehs if a[1] == s]
    words = sum(len(a[4].split()) for a in own)
    letters = sum(len(a[4].replace(' ', '')) for a in own)
    place = 'مکی' if kind == 0 else 'مدنی'
    first, last = own[0][0], own[-1][0]
    sajdehs = ['%s در آیه %s' % (SAJDEH[a[3]], fa(a[2])) for a in own if a[3]]
    features = ['سوره %s از %s سوره قرآن' % (fa(s), fa(114)), 'جزء %s، صفحه %s' % (span(joz, first, last), span(page, first, last))]
    if s in MUQATTAAT:
        features.append('آغاز با حروف مقطعه «%s»' % (own[0][4].split()[0] + (' ' + own[1][4] if s == 42 else '')))
    if s == 9:
        features.append('تنها سوره‌ای که با «بسم الله» آغاز نمی‌شود')
    topics = [t for i, p, t, refs in SUBJECTS if any(r[0] == s for r in refs)]
    sura_rows.append((s, 'نام عربی: %s؛ نام لاتین: %s؛ معنا به انگلیسی: %s' % (name, english, meaning), None,
                      'موضوعات این سوره در فهرست موضوعی: ' + '، '.join(topics) if topics else None,
                      '%s، ترتیب نزول %s' % (place, fa(order)),
                      '%s آیه، %s کلمه، %s حرف، %s رکوع' % (fa(count), fa(words), fa(letters), fa(meta['SurahList'][s][3])),
                      None, FAMOUS.get(s, '').translate(DIGITS) or None, None,
                      'نازل شده در %s' % ('مکه' if kind == 0 else 'مدینه'), '؛ '.join(features), None,
                      '؛ '.join(sajdehs) or None, None,
                      'آغاز از آیه %s قرآن (شماره پیوسته)، پایان در آیه %s' % (fa(first), fa(last)), SOURCE))
    for serial, _, number, sajdeh, _ in own:
        note = 'سوره %s، آیه %s؛ جزء %s، حزب %s، صفحه %s، رکوع %s، منزل %s' % (
            name, fa(number), fa(joz[serial]), fa(hezb[serial]), fa(page[serial]), fa(ruku[serial]), fa(manzil[serial]))
        if sajdeh:
            note += '؛ ' + SAJDEH[sajdeh]
        ayeh_rows.append((serial, 'از سوره‌ای %s (ترتیب نزول سوره: %s)' % (place, fa(order)), note, SOURCE))
links = [(i, s, a) for i, p, t, refs in SUBJECTS for s, a in refs]
soorehayeh = sqlite_file('''
CREATE TABLE `soorehdata` (`soorehId` INTEGER, `asami` VARCHAR, `fazilat` VARCHAR, `mohtava` VARCHAR, `nozool` VARCHAR,
  `tedad` VARCHAR, `ayatNasekh` VARCHAR, `ayatMashhoor` VARCHAR, `hadaf` VARCHAR, `fazaNozool` VARCHAR, `vijegi` VARCHAR,
  `ellat` VARCHAR, `ahkam` VARCHAR, `natijeh` VARCHAR, `panevis` VARCHAR, `manabe` VARCHAR, PRIMARY KEY (`soorehId`));
CREATE TABLE `ayehdata` (`ayehId` INTEGER, `shanNozool` VARCHAR, `panevis` VARCHAR, `manabe` VARCHAR, PRIMARY KEY (`ayehId`));
CREATE TABLE `subject` (`id` INTEGER, `parentId` INTEGER, `title` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `subjectayeh` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `subjectId` INTEGER, `soorehId` INTEGER, `ayehId` INTEGER);
''', {'INSERT INTO soorehdata VALUES (%s)' % ','.join('?' * 16): sura_rows,
      'INSERT INTO ayehdata VALUES (?,?,?,?)': ayeh_rows,
      'INSERT INTO subject VALUES (?,?,?)': [(i, p, t) for i, p, t, refs in SUBJECTS],
      'INSERT INTO subjectayeh (subjectId, soorehId, ayehId) VALUES (?,?,?)': links})
assert len(soorehayeh) > 1024 * 1024  # AppConfig.isSoorehayehDownloaded
write_zip('data/soorehayeh.zip', [('soorehayeh.trn', soorehayeh)])

# audio/tartil: per sura one archive, unpacked by GheraatItemView into <...>/NNN/: 000.spl, the heading
# MediaPlayerService plays for the reading screen's heading row (ayeh 0), then AAA.spl per ayeh.
for (reader,) in db.execute('SELECT englishName FROM ghari WHERE hasTartil OR hasGooya'):
    for s, _, _, _, count, _, _ in suras:
        write_zip('audio/tartil/%s/%03d.zip' % (reader, s), [('%03d.spl' % a, SOUND) for a in range(0, count + 1)])

# audio/gheraat: current rows (<reader>/<file>) and the old screens' tblGheraat rows (<file>.mp3).
files = [r + '/' + f for r, f in db.execute('SELECT englishName, file FROM gheraat JOIN ghari ON ghari.id = idGhari')]
files += [f + '.mp3' for (f,) in db.execute('SELECT file FROM tblGheraat')]
for name in files:
    with open(path('audio/gheraat', name), 'wb') as f:
        mp4 = b'\0\0\0\x18ftypisom\0\0\0\0isommp41' + struct.pack('>I', 8 + len(SOUND)) + b'mdat' + SOUND
        f.write(mp4 if name.endswith('.mp4') else SOUND)
# The old ActViewMatn's recitations: names fixed in its code.
for reader in ['parhizkar', 'shateri', 'menshavi', 'abdolbaset', 'rashid', 'hosari', 'hedayatfar', 'noroozi']:
    for s in range(1, 115):
        with open(path('audio', reader, '%03d.mp3' % s), 'wb') as f:
            f.write(SOUND)

# Tafsir: audio files, and text ones as archives (nothing in the app reads the unpacked text yet:
# each holds NNN.txt, the sura's ayehs with the translations above under the tafsir's title).
for key, kind, title, s, name in db.execute('SELECT englishId, type, tafsir.title, soorehId, fileName FROM tafsirdetail'
                                            ' JOIN tafsir ON tafsir.id = tafsirId'):
    if kind == 1:
        with open(path('audio/tafsir', key, '%03d' % s, name), 'wb') as f:
            f.write(SOUND)
        continue
    text = [title + ' - سوره ' + quran[s - 1]['name'], 'جای متن تفسیر: آیات سوره با ترجمه‌ها', '']
    for i, v in enumerate(quran[s - 1]['verses']):
        text += ['%s (%s)' % (v['text'], fa(v['id']))] + [t[s - 1]['verses'][i]['translation'] for t in translations] + ['']
    write_zip('data/tafsir/%s/%03d/%s' % (key, s, name), [(name.replace('.zip', '.txt'), '\n'.join(text))])

for key, name in db.execute('SELECT englishId, fileName FROM educationdetail JOIN education ON education.id = educationId'):
    with open(path('audio/education', key, name), 'wb') as f:
        f.write(LONG_SOUND)

with open(path('app/ver.txt'), 'w', encoding='utf-8') as f:
    json.dump({'verCode': 15, 'verName': '2.1', 'note': 'ترجمه‌های تازه، اطلاعات سوره‌ها و فهرست موضوعی آیات'},
              f, ensure_ascii=False)
write_zip('app/MyQuran.apk', [('README.txt', 'Placeholder for the app package of version 2.1.\n' * 80)])

for folder, _, names in os.walk(work):  # DownloadTask counts files of at most 2 KB as failed
    assert all(os.path.getsize(os.path.join(folder, n)) > 2048 for n in names if n != 'ver.txt'), folder
shutil.rmtree(out, ignore_errors=True)
os.rename(work, out)
print('wrote', out)
